package app.ahelp;

import android.app.Activity;

/**
 * The app is in focus while one of its activities is resumed.
 */
class ActivityLifecycleHandler {

    static void onActivityStarted(Activity activity) {
    }

    static void onActivityResumed(Activity activity) {
        AHelp.getInstance().onAppFocus();
    }

    /**
     * Each pause reports focus lost and the next resume reports focus again, even when moving
     * between two of the app's own activities.
     */
    static void onActivityPaused(Activity activity) {
        AHelp.getInstance().onAppLostFocus(false);
    }

    static void onActivityStopped(Activity activity) {
    }

    static void onActivityDestroyed(Activity activity) {
    }
}
