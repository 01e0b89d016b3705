/*
 * Connects the login view to UserRepository. Each login call turns on the view's progress
 * indicator and starts a repository request with a callback that remembers the number or email.
 * When the request finishes, the callback turns the indicator off and routes the result. A
 * RECEIVED status goes to the view's check method, and any other status goes to showMessage.
 */
package com.tallenex.educationalfilm.auth;

import android.util.Log;

import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.repository.UserRepository;

public class LoginPresenter implements LoginContract.ActionListener {

    private static final String TAG = LoginPresenter.class.getSimpleName();
    private LoginContract.ViewListener mViewListener;
    private UserRepository mUserRepository;


    /**
     * Each presenter creates its own UserRepository; the view is kept for the callbacks.
     */
    public LoginPresenter(LoginContract.ViewListener mViewListener) {
        this.mViewListener = mViewListener;
        mUserRepository = new UserRepository();
    }

    @Override
    public void loginWithMobile(String number) {
        Log.d(TAG, "loginWithMobile() called with: number = [" + number + "]");
        mViewListener.setProgressIndicator(true);
        // The callback keeps the number because the response alone does not carry it, and the view
        // needs it to save the login data.
        mUserRepository.loginWithMobile(number, new LoginStep1Callback(number));
    }

    @Override
    public void loginWithGoogle(String token, String email) {
        Log.d(TAG, "loginWithGoogle() called with: email = [" + email + "]");
        mViewListener.setProgressIndicator(true);
        mUserRepository.loginWithGoogle(token,new GoogleLoginCallback(email));


    }

    /**
     * Callback for a mobile or telephone login request.
     */
    private class LoginStep1Callback implements UserRepository.LoginCallback {

        private final String number;

        LoginStep1Callback(String number) {
            this.number = number;
        }

        @Override
        public void onLoginFinished(LoginResponse loginResponse, ResponseStatus status) {
            Log.d(TAG, "onLoginFinished() called with: loginResponse = [" + loginResponse + "], status = [" + status + "]");

            mViewListener.setProgressIndicator(false);

            // Only RECEIVED hands the body to the view; every other status is shown as an error
            // message, whatever the body holds.
            if (ResponseStatus.RECEIVED == status){
                mViewListener.checkLoginResponse(loginResponse,number);
            } else {
                mViewListener.showMessage(status);
            }

        }
    }

    /**
     * Callback for the server request made with the Google ID token; it keeps the email for saving
     * the credential.
     */
    private class GoogleLoginCallback implements UserRepository.LoginCallback {

        private final String email;

        GoogleLoginCallback(String email) {
            this.email = email;
        }

        @Override
        public void onLoginFinished(LoginResponse loginResponse, ResponseStatus status) {
            Log.d(TAG, "onLoginFinished() called with: loginResponse = [" + loginResponse + "], status = [" + status + "]");

            mViewListener.setProgressIndicator(false);

            if (status == ResponseStatus.RECEIVED){
                mViewListener.checkGoogleLoginResponse(loginResponse,email);
            } else {
                mViewListener.showMessage(status);
            }
        }
    }
}
