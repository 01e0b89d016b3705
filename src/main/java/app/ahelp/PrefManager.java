/*
 * Stores the app id and sender id in the private shared-preferences file "ahelp" and reads them
 * back. Each getter returns null until its setter has run.
 */
package app.ahelp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AHelp's settings: the app id and the Google project number (sender id) given to the Builder.
 */
class PrefManager {
    private static final String PREF_NAME = "ahelp";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_SENDER_ID = "sender_id";

    private SharedPreferences mPreferences;

    public PrefManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getAppId() {
        return mPreferences.getString(KEY_APP_ID, null);
    }

    public void setAppId(String appId) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so a following getAppId already sees the new value.
        mPreferences.edit().putString(KEY_APP_ID, appId).apply();
    }

    public String getSenderId() {
        return mPreferences.getString(KEY_SENDER_ID, null);
    }

    public void setSenderId(String senderId) {
        mPreferences.edit().putString(KEY_SENDER_ID, senderId).apply();
    }
}
