package com.tallenex.educationalfilm.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.repository.UserRepository;

/**
 * Keeps the auth flow's progress in the default SharedPreferences and the logged-in user in
 * UserRepository. Step, number and nickname are written with apply, which updates the in-memory
 * values at once and writes to disk in the background. Reads fall back to STEP_LOGIN or "".
 * checkLoginStep turns the stored step into a view call.
 */
public class AuthPresenter implements AuthContract.ActionListener {

    private static final String TAG = AuthPresenter.class.getSimpleName();
    private AuthContract.ViewListener mViewListener;

    public AuthPresenter(AuthContract.ViewListener viewListener) {
        this.mViewListener = viewListener;
    }

    @Override
    public void checkLoginStep(Context context) {
        int step = PreferenceManager.getDefaultSharedPreferences(context).getInt(AuthContract.KEY_PREFERENCES_STEP, AuthContract.STEP_LOGIN);
        // A stored value other than 0 or 1 matches neither branch, so no screen is shown.
        if (step == AuthContract.STEP_LOGIN)
            mViewListener.showLoginWay();
        else if (step == AuthContract.STEP_VERIFY)
            mViewListener.showVerify();
    }

    @Override
    public void setLoginStep(Context context, int step) {
        // A null context is ignored without saving. The dialog passes getContext(), which is null
        // once it is detached.
        if (context != null) {
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = defaultPreferences.edit();
            editor.putInt(AuthContract.KEY_PREFERENCES_STEP, step);
            editor.apply();
        }
    }

    @Override
    public void saveLoginData(Context context, String number, String nickname) {
        Log.d(TAG, "saveLoginData() called with: number = [" + number + "], nickname = [" + nickname + "]");
        if (context != null) {
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = defaultPreferences.edit();
            editor.putString(AuthContract.KEY_PREFERENCES_NUMBER, number);
            editor.putString(AuthContract.KEY_PREFERENCES_NICKNAME, nickname);
            editor.apply();
        }
    }

    @Override
    public String getSavedNumber(Context context) {
        Log.d(TAG, "getSavedNumber() called with: context = [" + context + "]");
        // Unlike the setters there is no null check, so the caller must pass a live context;
        // AuthDialog.getSavedNumber guards with isAdded.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(AuthContract.KEY_PREFERENCES_NUMBER, "");
    }

    @Override
    public String getSavedNickname(Context context) {
        Log.d(TAG, "getSavedNickname() called with: context = [" + context + "]");
        return PreferenceManager.getDefaultSharedPreferences(context).getString(AuthContract.KEY_PREFERENCES_NICKNAME, "");
    }

    @Override
    public void saveCredential(LoginResponse loginResponse, String mobile, String email) {
        Log.d(TAG, "updateDbUser() called with: loginResponse = [" + loginResponse + "]");
        // Loads the user record, overwrites contact details from the arguments and identity and
        // tokens from the response, then writes it back. On the email path, mobile comes from the
        // response and email from the typed input.
        DbUser dbUser = UserRepository.getDbUser(true);
        dbUser.setMobile(mobile);
        dbUser.setEmail(email);
        dbUser.setNickname(loginResponse.getNickname());
        dbUser.setToken(loginResponse.getToken());
        dbUser.setFinoToken(loginResponse.getFinoToken());
        dbUser.setUserId(loginResponse.getUserId());
        UserRepository.updateDbUser(dbUser);
    }
}
