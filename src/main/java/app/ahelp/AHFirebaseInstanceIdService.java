/*
 * When Firebase refreshes the instance token, this service requests a new FCM token for the sender
 * id stored in PrefManager and passes it to a RegisterUser. If FirebaseInstanceId.getInstance()
 * throws, it first initializes a FirebaseApp from the sender id and package name. The token goes
 * to the AHelp singleton's RegisterUser when AHelp has been built, otherwise to a new one. It
 * returns early when the sender id or the token is empty.
 */
package app.ahelp;

import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class AHFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        PrefManager prefManager = new PrefManager(getApplicationContext());
        String googleProjectNumber = prefManager.getSenderId();

        // AHelp's constructor stores the sender id; without one there is no sender to request a
        // token for.
        if (TextUtils.isEmpty(googleProjectNumber)) return;

        FirebaseInstanceId instance = null;
        try {
            instance = FirebaseInstanceId.getInstance();
        } catch (Exception e) {
            // No default FirebaseApp: initialize one from the stored sender id and package name.
            FirebaseOptions.Builder firebaseOptionsBuilder = new FirebaseOptions.Builder();
            firebaseOptionsBuilder.setGcmSenderId(googleProjectNumber);
            firebaseOptionsBuilder.setApplicationId(getApplicationContext().getPackageName());
            FirebaseApp app = FirebaseApp.initializeApp(getApplicationContext(), firebaseOptionsBuilder.build());
            instance = FirebaseInstanceId.getInstance(app);
        }
        if (instance == null) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "Default FirebaseApp is not initialized in this process " +
                    getApplicationContext().getPackageName());
        } else {
            try {
                // getToken blocks on the network and may throw IOException, which is caught and
                // printed below.
                final String fcmToken = instance.getToken(googleProjectNumber, "FCM");
                if (TextUtils.isEmpty(fcmToken)) return;
                RegisterUser registerUser;
                try {
                    registerUser = AHelp.getInstance().registerUser; // AHelp's: its registration may be in progress
                } catch (InitialException e) {
                    // AHelp.getInstance throws InitialException until the builder has run, so a
                    // standalone RegisterUser is built here with its own PrefManager and the app
                    // version.
                    registerUser = new RegisterUser(getApplicationContext(), new PrefManager(getApplicationContext())
                            , AHelpUtils.getAppVersionCode(getApplicationContext())
                            , AHelpUtils.getAppVersionName(getApplicationContext()));
                }
                registerUser.setFcmToken(fcmToken);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
