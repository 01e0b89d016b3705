/*
 * Static helpers for reading the app's own package info and for posting work to the main thread.
 */
package app.ahelp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

class AHelpUtils {

    /**
     * Returns 0 when the package manager cannot find this app's own package.
     */
    static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null, not an empty string, when the package is not found.
     */
    static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static void runOnMainUIThread(Runnable runnable) {
        // Always posts, never runs inline, even when called on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
