/*
 * Application object that sets up shared services once at start. It keeps itself and one database
 * session in static fields for global access, registers push-notification handlers with AHelp, and
 * sends analytics events to Firebase. The Google sign-in client is built on first request and then
 * reused.
 */
package com.tallenex.educationalfilm;

import android.os.Bundle;

import app.ahelp.AHelp;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tallenex.educationalfilm.model.DaoMaster;
import com.tallenex.educationalfilm.model.DaoSession;
import com.tallenex.educationalfilm.notification.CustomNotificationOpenedHandler;
import com.tallenex.educationalfilm.notification.CustomNotificationReceivedHandler;

import net.melsafen.jhub.CharkhoneSdkApp;

public class MainApplication extends CharkhoneSdkApp {

    /**
     * Name of the database file that the DAO session opens.
     */
    private static final String DATABASE_NAME = "educationalfilm-db";
    /** The app's id at AHelp and its push sender (Firebase project number) */
    private static final String AHELP_APP_ID = "educationalfilm";
    private static final String AHELP_SENDER_ID = "1234567";
    private static MainApplication instance;
    private static DaoSession daoSession;
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() and getDaoSession() return null until onCreate has run this far; code that
        // runs earlier sees null.
        instance = this;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DATABASE_NAME);
        // One writable session, shared by the whole app through getDaoSession().
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();

        new AHelp.Builder(this, AHELP_APP_ID, AHELP_SENDER_ID)
                .setNotificationOpenedHandler(new CustomNotificationOpenedHandler())
                .setNotificationReceivedHandler(new CustomNotificationReceivedHandler())
                .build();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Logs an event named by category, with action, label and value as its parameters; for example
     * category "video" with action "play", label "intro" and value 1 becomes an event "video"
     * carrying those three keys.
     */
    public void sendAnalyticsEvent(String category, String action, String label, long value) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        bundle.putLong("value", value);
        FirebaseAnalytics.getInstance(this).logEvent(category, bundle);
    }

    /** The Google sign-in client: it asks for the user's id token (sent to the server) and e-mail. */
    public GoogleApiClient getGoogleApiClient() {
        // Built on the first call; later calls return the same client.
        if (googleApiClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
        return googleApiClient;
    }
}
