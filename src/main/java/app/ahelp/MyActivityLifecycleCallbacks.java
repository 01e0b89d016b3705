/*
 * Hooks into Activity lifecycle events and logs each one at debug level with the activity's simple
 * class name. On creation it records the activity's fully qualified class name as a screen view
 * through the AHelp singleton. Start, resume, pause, stop and destroy are passed to the matching
 * static ActivityLifecycleHandler methods, and saving instance state is only logged.
 */
package app.ahelp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private RegisterUser registerUser ;
    private PrefManager mPrefManager ;
    private String packageName ;

    public MyActivityLifecycleCallbacks(PrefManager mPrefManager , RegisterUser registerUser ,String packageName) {
        this.mPrefManager = mPrefManager ;
        this.registerUser = registerUser ;
        this.packageName = packageName ;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Created");
        try {
            // An InitialException from getInstance or setScreenView is swallowed, so it never
            // reaches the activity being created.
            AHelp.getInstance().setScreenView(activity.getClass().getName());
        } catch (InitialException ignored) {}
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Started");
        // The handler gets started, resumed, paused, stopped and destroyed events, but not created
        // or saved-state events.
        ActivityLifecycleHandler.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Resumed");
        ActivityLifecycleHandler.onActivityResumed(activity);
    }


    @Override
    public void onActivityPaused(Activity activity) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Paused");
        ActivityLifecycleHandler.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Stopped");
        ActivityLifecycleHandler.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " SaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG , activity.getClass().getSimpleName() + " Destroyed");
        ActivityLifecycleHandler.onActivityDestroyed(activity);

    }
}
