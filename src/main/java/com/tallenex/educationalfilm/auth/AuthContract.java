/*
 * Defines the shared vocabulary between the auth dialog and its presenter: preference keys and
 * step values that let a reopened dialog resume at the login or verify screen, the login actions a
 * user can pick, and the callbacks each side implements.
 */
package com.tallenex.educationalfilm.auth;

import android.content.Context;

import com.tallenex.educationalfilm.model.LoginResponse;

public interface AuthContract {

    String KEY_PREFERENCES_STEP     = "key_prefs_login_step";
    String KEY_PREFERENCES_NUMBER   = "key_prefs_login_number";
    String KEY_PREFERENCES_NICKNAME = "key_prefs_login_nickname";

    /**
     * Stored under KEY_PREFERENCES_STEP; STEP_LOGIN is also the default read back when nothing has
     * been stored yet.
     */
    int STEP_LOGIN = 0;
    int STEP_VERIFY = 1;

    /**
     * EMAIL and EMAIL_REGISTER get their own screens in the dialog; every other value opens the
     * generic login screen with the action passed along.
     */
    enum ACTION {
        MOBILE,
        PHONE,
        GMAIL,
        EMAIL,
        EMAIL_REGISTER
    }

    interface AuthDismissListener {
        void onAuthDismiss();
    }

    interface ViewListener {
        void setLoginStep(int step);

        void showLoginWay();

        void showVerify();

        void attemptSaveLoginData(String number, String nickname);

        void setIndicatorProgress(boolean active);

        String getSavedNumber();

        String getSavedNickname();

        void showLogin(ACTION action);

        void attemptSaveCredential(LoginResponse loginResponse, String mobile, String email);

        void setAction(ACTION action);

        void showRegisterEmail();
    }

    interface ActionListener {
        void checkLoginStep(Context context);

        void setLoginStep(Context context, int step);

        void saveLoginData(Context context, String number, String nickname);

        String getSavedNumber(Context context);

        String getSavedNickname(Context context);

        void saveCredential(LoginResponse loginResponse, String mobile, String email);
    }

}
