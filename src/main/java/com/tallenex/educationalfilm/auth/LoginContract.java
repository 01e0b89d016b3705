/*
 * Declares the callbacks for a login screen using a mobile number or Google account: the presenter
 * starts either login, while the view shows progress, messages or verification and checks each
 * response.
 */
package com.tallenex.educationalfilm.auth;

import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;

public interface LoginContract {

    interface ViewListener {
        void showMessage(String message);

        void setProgressIndicator(boolean active);

        void showVerify();

        void checkLoginResponse(LoginResponse loginResponse, String number);

        void checkGoogleLoginResponse(LoginResponse loginResponse, String email);

        void showMessage(ResponseStatus status);
    }

    interface ActionListener {
        void loginWithMobile(String number);

        void loginWithGoogle(String idToken, String email);
    }

}
