/*
 * Fetches a message from the server with the stored API token and shows it in a dismissible
 * dialog, unless its text is empty or equals the last text shown. request only enqueues the call;
 * IntroMessageCallback checks and displays the result later, on the activity given to request. The
 * last shown text, kept in default shared preferences, is the only state carried between requests.
 */
package com.tallenex.educationalfilm.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.model.IntroMessage;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the store for its message and shows it in a dialog, each message once.
 */
public class MessageHandler {

    private static final String TAG = MessageHandler.class.getSimpleName();
    private static final String KEY_PREF_SHOWN_MESSAGE = "key_pref_shown_message";

    private static MessageHandler instance;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public void request(Activity activity) {
        // Asynchronous: this returns at once and the callback runs later. The 7 is passed to
        // getIntroMessage as it stands.
        ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken())
                .getIntroMessage(7).enqueue(new IntroMessageCallback(activity));
    }

    private class IntroMessageCallback implements Callback<IntroMessage> {

        private final Activity activity;

        IntroMessageCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(@NonNull Call<IntroMessage> call, @NonNull Response<IntroMessage> response) {
            // Stops when the activity can no longer host a dialog, or when there is no body, which
            // Retrofit gives for unsuccessful responses.
            if (activity.isFinishing() || activity.isDestroyed() || response.body() == null) return;

            String message = response.body().getMessage();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // Empty text, or the same text as stored, shows nothing. The stored default is null,
            // so the first non-empty message always passes.
            if (TextUtils.isEmpty(message) || message.equals(preferences.getString(KEY_PREF_SHOWN_MESSAGE, null))) return;

            // Saved before showing, so a repeated response with the same text is skipped.
            preferences.edit().putString(KEY_PREF_SHOWN_MESSAGE, message).apply();
            new Toaster().from(activity)
                    .setLayout(R.layout.toaster_default)
                    .setText(R.id.toaster_text, message)
                    .setButton(R.id.toaster_ok, activity.getString(R.string.btn_submit), new Toaster.ClickListener() {
                        @Override
                        public void onClick(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        @Override
        public void onFailure(@NonNull Call<IntroMessage> call, @NonNull Throwable t) {
            // Failures are only logged. Nothing is stored, so the next request tries again.
            Log.d(TAG, "onFailure: " + t);
        }
    }
}
