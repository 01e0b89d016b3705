/*
 * Defines the two sides of the login-code verification screen: the actions a view asks of its
 * presenter (resend countdown, verification request) and the callbacks the presenter uses to
 * report progress, messages, errors, results and countdown text.
 */
package com.tallenex.educationalfilm.auth;

import android.content.SharedPreferences;

import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;

public interface VerifyContract {

    interface ActionListener {

        /**
         * Reads the stored resend expiry from the given preferences and either starts a countdown
         * or unlocks resending.
         */
        void checkTimer(SharedPreferences sharedPreferences);

        void cancelTimer();

        void attemptVerify(String number, String code, String nickname);
    }

    interface ViewListener {

        void setIndicatorProgress(boolean active);

        void showMessage(String message);

        void showError(ResponseStatus status);

        void checkVerifyResponse(LoginResponse loginResponse);

        void showResendActions();

        void showTimer(String time);
    }

}
