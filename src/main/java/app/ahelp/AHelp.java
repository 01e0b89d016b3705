package app.ahelp;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

/**
 * Singleton entry point, created only through Builder.build(). It owns user registration, event
 * sending and the foreground flag.
 */
public class AHelp {

    private static AHelp instance;
    private boolean foreground;
    private Collection<JSONArray> unprocessedOpenedNotifis = new ArrayList<>();
    RegisterUser registerUser;
    private AHelpEvent aHelpEvent;
    private PrefManager mPrefManager;
    private Builder mBuilder;

    /**
     * The application, appId and googleProjectNumber are required and checked here, not in
     * Builder. A missing one throws IllegalArgumentException.
     */
    private AHelp(Builder builder) {
        mBuilder = builder;
        if (builder.getApplication() == null)
            throw new IllegalArgumentException("AHelp : please set application in startInit method");
        if (TextUtils.isEmpty(builder.getAppId()))
            throw new IllegalArgumentException("AHelp : please set appId in startInit method");
        if (TextUtils.isEmpty(builder.getGoogleProjectNumber()))
            throw new IllegalArgumentException("AHelp : please set googleProjectNumber in startInit method");
        // Missing Google Cloud Messaging lib
        try {
            // Probing by class name makes a missing GCM, FCM or Play services library fail at init
            // with a clear message.
            Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
        } catch (ClassNotFoundException e) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.FATAL, "The GCM Google Play services client library was not found. Please make sure to include it in your project.", e);
            throw new RuntimeException("The GCM Google Play services client library was not found. Please make sure to include it in your project.");
        }

        // Firebase
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging");
        } catch (ClassNotFoundException e) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.FATAL, "The FCM Google Play services client library was not found. Please make sure to include it in your project.", e);
            throw new RuntimeException("The FCM Google Play services client library was not found. Please make sure to include it in your project.");
        }

        // com.google.android.gms.common.GooglePlayServicesUtil missing.
        try {
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
        } catch (ClassNotFoundException e) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.FATAL, "The GooglePlayServicesUtil class part of Google Play services client library was not found. Include this in your project.", e);
            throw new RuntimeException("The GooglePlayServicesUtil class part of Google Play services client library was not found. Include this in your project.");
        }

        int appVersionCode = AHelpUtils.getAppVersionCode(builder.getApplication().getApplicationContext());
        String appVersionName = AHelpUtils.getAppVersionName(builder.getApplication().getApplicationContext());

        mPrefManager = new PrefManager(builder.getApplication().getApplicationContext());
        // The sender id saved here is what AHFirebaseInstanceIdService reads on every token
        // refresh.
        mPrefManager.setAppId(builder.getAppId());
        mPrefManager.setSenderId(builder.getGoogleProjectNumber());
        registerUser = new RegisterUser(builder.mApplication, mPrefManager, appVersionCode, appVersionName);
        aHelpEvent = new AHelpEvent(builder.mApplication.getApplicationContext(), mPrefManager, builder.getAppId(), appVersionCode, appVersionName);
        // Must come after aHelpEvent is assigned, because the handler reports crashes through
        // sendException. It wraps whatever default handler was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new AHelpUncaughtExHandler());
        // true marks the first ids callback made during init. The public overload always passes
        // false.
        idsAvailable(builder.getIdsAvailableHandler(), true);
        builder.getApplication().registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks(mPrefManager, registerUser, builder.getApplication().getPackageName()));
    }

    /**
     * Throws InitialException instead of returning null before build().
     * AHFirebaseInstanceIdService catches this to fall back to its own RegisterUser.
     */
    public static AHelp getInstance() {
        if (instance == null)
            throw new InitialException("you should use startInit or init method before using this method");
        return instance;
    }

    /**
     * Each call replaces the singleton. Each new instance also installs another uncaught handler
     * and another set of lifecycle callbacks.
     */
    private static AHelp init(Builder builder) {
        instance = new AHelp(builder);
        return instance;
    }

    public void idsAvailable(IdsAvailableHandler idsAvailableHandler) {
        idsAvailable(idsAvailableHandler, false);
    }

    private void idsAvailable(IdsAvailableHandler idsAvailableHandler, boolean isFirstTime) {
        registerUser.idsAvailable(idsAvailableHandler, isFirstTime);
    }

    Builder getBuilder() {
        return mBuilder;
    }

    /**
     * A null or empty id is ignored.
     */
    public void setOneSignalUserId(String oneSignalUserId) {
        if (!TextUtils.isEmpty(oneSignalUserId))
            registerUser.setOneSignalUser(oneSignalUserId);
    }

    /**
     * Send event activity
     *
     * @param activity Where user engage with.
     * @param category Identify object that engage with, like a button or products
     * @param action   Type of interact, like click or zoom
     * @param label    Describe object, like name of product or button
     * @param value    Additional information for measuring interact (For example, the value of a product in dollars, or the percent that a video has been viewed)
     */
    public void sendEvent(@NonNull Activity activity, @NonNull String category, @NonNull String action, @NonNull String label, @NonNull int value) {
        // Rejected with a warning if either the category or the action is reserved. The screen
        // name is the activity's class name.
        if (activity == null)
            AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "please set activity");
        else if (!EventKeys.ReserveCatValue.isCategoryReserved(category) && !EventKeys.ReserveActionValue.isActionReserved(action)) {
            aHelpEvent.mainSendEvent(category, action, label, value, activity.getClass().getName());
        } else
            AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "you can not use reserved keys for category and action");
    }

    /**
     * Send event fragment
     *
     * @param fragment Where user engage with.
     * @param category Identify object that engage with, like a button or products
     * @param action   Type of interact, like click or zoom
     * @param label    Describe object, like name of product or button
     * @param value    Additional information for measuring interact (For example, the value of a product in dollars, or the percent that a video has been viewed)
     */
    public void sendEvent(@NonNull Fragment fragment, @NonNull String category, @NonNull String action, @NonNull String label, @NonNull int value) {
        // Same reserved-key rule as the Activity overload. The screen name is the fragment's class
        // name.
        if (fragment == null)
            AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "please set fragment");
        else if (!EventKeys.ReserveCatValue.isCategoryReserved(category) && !EventKeys.ReserveActionValue.isActionReserved(action))
            aHelpEvent.mainSendEvent(category, action, label, value, fragment.getClass().getName());
        else
            AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "you can not use from reserve value");
    }

    /**
     * Send event without activity or fragment
     *
     * @param screenName if send event without activity or fragment in this case you should send the name of the user screen where the event happened
     * @param category   Identify object that engage with, like a button or products
     * @param action     Type of interact, like click or zoom
     * @param label      Describe object, like name of product or button
     * @param value      Additional information for measuring interact (For example, the value of a product in dollars, or the percent that a video has been viewed)
     */
    public void sendEvent(@NonNull String screenName, @NonNull String category, @NonNull String action, @NonNull String label, @NonNull int value) {
        // A reserved category or action is rejected here too. The caller supplies the screen name
        // directly.
        if (!EventKeys.ReserveCatValue.isCategoryReserved(category) && !EventKeys.ReserveActionValue.isActionReserved(action))
            aHelpEvent.mainSendEvent(category, action, label, value, screenName);
        else
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "you can not use from reserve value");
    }

    /**
     * Here you only need the name of the screen and we will take care of the rest.
     *
     * @param screenName The screen name is the unique identifier that you set to reference a view.
     */
    public void setScreenView(@NonNull String screenName) {
        // Uses the reserved screen keys, which sendEvent refuses, with value 0.
        aHelpEvent.mainSendEvent(EventKeys.ReserveCatValue.SCREEN_CAT.getValue(), EventKeys.ReserveActionValue.SCREEN_ACTION.getValue(), EventKeys.ReserveLabelValue.SCREEN_LABEL.getValue(), 0, screenName);
    }

    /**
     * Tracking crashes and app exceptions
     *
     * @param throwable The value of the exception that has occurred.
     */

    public void sendException(@NonNull Throwable throwable) {
        // The whole stack trace text is sent in the screen name slot, under the reserved exception
        // keys.
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        String stacktrace = result.toString();
        aHelpEvent.mainSendEvent(EventKeys.ReserveCatValue.EXCEPTION_CAT.getValue(), EventKeys.ReserveActionValue.EXCEPTION_ACTION.getValue(), EventKeys.ReserveLabelValue.EXCEPTION_LABEL.getValue(), 0, stacktrace);
    }

    /**
     * Only stored here. isForeground reads it back.
     */
    void onAppFocus() {
        foreground = true;
    }

    void onAppLostFocus(boolean onlySave) {
        foreground = false;
    }

    boolean isForeground() {
        return foreground;
    }

    /**
     * Reported only when a received handler was set on the Builder.
     */
    void notificationReceived(JSONArray data, boolean displayed, boolean fromAlert) {
        AHNotificationOpenResult openResult = AHelpNotificationAction.generateOsNotificationOpenResult(data, displayed, fromAlert);
        if (mBuilder != null && mBuilder.receivedCallback != null) {
            mBuilder.receivedCallback.notificationReceived(openResult.notification);
        }
    }

    /**
     * Without an opened handler, the raw data is kept in unprocessedOpenedNotifis instead of being
     * reported.
     */
    void runNotificationOpenedCallback(JSONArray dataArray, boolean shown, boolean fromAlert) {
        if (mBuilder != null && mBuilder.mOpenCallback != null)
            fireNotificationOpenedHandler(AHelpNotificationAction.generateOsNotificationOpenResult(dataArray, shown, fromAlert));
        else
            unprocessedOpenedNotifis.add(dataArray);
    }

    private void fireNotificationOpenedHandler(final AHNotificationOpenResult openedResult) {
        // The opened handler is always invoked on the main UI thread.
        AHelpUtils.runOnMainUIThread(new Runnable() {
            @Override
            public void run() {
                mBuilder.mOpenCallback.notificationOpened(openedResult);
            }
        });
    }

    public enum AHInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public interface NotificationOpenedHandler {
        /**
         * Fires when a notification is opened.
         *
         * @param result Properties about the notification that was opened and details about it.
         */
        void notificationOpened(AHNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        /**
         * fired when a user id is available.
         *
         * @param userId the id of the user
         */
        void idsAvailable(String userId);

        void idsUnAvailable();
    }

    public interface NotificationReceivedHandler {

        void notificationReceived(AHNotification notification);
    }

    /**
     * Configuration for AHelp. Defaults: InAppAlert display while in focus, GMS-missing prompt
     * enabled, debug off.
     */
    public static class Builder {
        boolean mDisplayOptionCarryOver;
        boolean mFilterOtherGCMReceivers;
        NotificationOpenedHandler mOpenCallback;
        NotificationReceivedHandler receivedCallback;
        boolean mDisableGmsMissingPrompt = false;
        AHInFocusDisplayOption mDisplayOption = AHInFocusDisplayOption.InAppAlert;
        private Application mApplication;
        private String mAppId;
        private String mGoogleProjectNumber;
        private IdsAvailableHandler idsAvailableHandler;
        private boolean isDebugEnable = false;


        public Builder(Application application, String appId, String googleProjectNumber) {
            this.mApplication = application;
            this.mAppId = appId;
            this.mGoogleProjectNumber = googleProjectNumber;
        }

        Application getApplication() {
            return mApplication;
        }

        boolean isDebugEnable() {
            return isDebugEnable;
        }

        public Builder setDebugEnable(boolean debugEnable) {
            this.isDebugEnable = debugEnable;
            return this;
        }

        String getAppId() {
            return mAppId;
        }

        public Builder idsAvailable(IdsAvailableHandler idsAvailableHandler) {
            this.idsAvailableHandler = idsAvailableHandler;
            return this;
        }


        IdsAvailableHandler getIdsAvailableHandler() {
            return this.idsAvailableHandler;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            mDisableGmsMissingPrompt = disable;
            return this;
        }

        public boolean isDisableGmsMissingPrompt() {
            return mDisableGmsMissingPrompt;
        }

        public String getGoogleProjectNumber() {
            return mGoogleProjectNumber;
        }

        private void setDisplayOptionCarryOver(boolean carryOver) {
            mDisplayOptionCarryOver = carryOver;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            mOpenCallback = handler;
            return this;
        }

        /**
         * NotificationReceivedHandler will get fired once a notification is received.
         */
        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedCallback = handler;
            return this;
        }

        /**
         * Sets how notifications are displayed while the app is in focus.
         */
        public Builder inFocusDisplaying(AHInFocusDisplayOption displayOption) {
            // Choosing a display option explicitly turns off carry-over.
            mDisplayOptionCarryOver = false;
            mDisplayOption = displayOption;
            return this;
        }

        @SuppressWarnings("WeakerAccess")
        public Builder filterOtherGCMReceivers(boolean set) {
            mFilterOtherGCMReceivers = set;
            return this;
        }

        /**
         * Creates the singleton and installs its handlers. Calling it again replaces the previous
         * instance.
         */
        public AHelp build() {
            return AHelp.init(this);
        }
    }

    /**
     * send uncaught exception
     */
    private class AHelpUncaughtExHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler androidDefaultUncaughtExceptionHandler;

        AHelpUncaughtExHandler() {
            androidDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }


        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Sending is guarded so that a failure while reporting never stops the crash from
            // reaching the earlier handler.
            try {
                sendException(e);
            } catch (Throwable th) {
                Log.e("UncaughtExHandler", "Unable to submitEventException", th);
            } finally {
                // The handler captured at construction always gets the crash, so the earlier crash
                // behaviour still runs.
                androidDefaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    }

}
