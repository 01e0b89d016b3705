/*
 * Runs the verification step: it counts down until resending unlocks and sends verification
 * requests through UserRepository, reporting everything back through the view interface. The
 * unlock moment is kept as an absolute time in milliseconds in shared preferences, so checkTimer
 * can resume the countdown whenever the view is recreated. cancelTimer stops a running countdown,
 * and the repository callback passes results to the view.
 */
package com.tallenex.educationalfilm.auth;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;

import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ResponseStatus;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.Date;
import java.util.Locale;

public class VerifyPresenter implements VerifyContract.ActionListener {
    /**
     * Holds the resend expiry in epoch milliseconds; 0 or a missing entry means resending is
     * allowed now.
     */
    public static final String PREF_VERIFY_TIMER = "pref_verify_timer";
    private static final String TAG = VerifyPresenter.class.getSimpleName();
    private CountDownTimer mTimer;
    private VerifyContract.ViewListener mViewListener;
    private UserRepository mUserRepository;

    public VerifyPresenter(VerifyContract.ViewListener mViewListener) {
        this.mViewListener = mViewListener;
        mUserRepository = new UserRepository();
    }

    @Override
    public void checkTimer(final SharedPreferences sharedPreferences) {
        // A missing value defaults to 0, which makes diff negative and unlocks resending at once.
        long expireTime = sharedPreferences.getLong(PREF_VERIFY_TIMER, 0);
        Date currentDate = new Date();
        long diff = expireTime - currentDate.getTime();
        Log.d(TAG, "showTimer: diff : " + diff);
        if (diff <= 0) {
            mViewListener.showResendActions();
        } else {
            // Example: with diff 65000, onTick gets about 65000, giving 65000 / 60000 = 1 minute
            // and 65000 % 60000 / 1000 = 5 seconds, shown as "1:05".
            mTimer = new CountDownTimer(diff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                    String minutes = millisUntilFinished / (1000 * 60) + "";
                    String seconds = String.format(Locale.US, "%02d", millisUntilFinished % (1000 * 60) / 1000);
                    mViewListener.showTimer(minutes + ":" + seconds);
                }

                @Override
                public void onFinish() {
                    // Resets the stored expiry so later checks unlock resending immediately.
                    sharedPreferences.edit().putLong(PREF_VERIFY_TIMER, 0).apply();
                    mViewListener.showResendActions();
                }
            }.start();
        }
    }

    @Override
    public void cancelTimer() {
        Log.d(TAG, "cancelTimer() called");
        if (mTimer != null) {
            mTimer.cancel();
            // Cleared so that a second cancel does nothing.
            mTimer = null;
        }
    }

    @Override
    public void attemptVerify(String number, String code, String nickname) {
        Log.d(TAG, "attemptVerify() called with: number = [" + number + "], nickname = [" + nickname + "]");
        // The indicator is turned off in VerifyCallback for every outcome.
        mViewListener.setIndicatorProgress(true);
        mUserRepository.verifyLogin(number, code, nickname, new VerifyCallback());
    }

    private class VerifyCallback implements UserRepository.LoginCallback {

        @Override
        public void onLoginFinished(LoginResponse loginResponse, ResponseStatus status) {
            Log.d(TAG, "onLoginFinished() called with: loginResponse = [" + loginResponse + "], status = [" + status + "]");
            mViewListener.setIndicatorProgress(false);
            // Only a RECEIVED status passes the response to the view; any other status is shown as
            // an error.
            if (ResponseStatus.RECEIVED == status) {
                mViewListener.checkVerifyResponse(loginResponse);
            } else {
                mViewListener.showError(status);
            }
        }
    }
}
