/*
 * Thin wrappers over android.util.Log with a shared default tag. The conditional verbose path
 * checks the app's manifest logging flag on every call and drops empty messages.
 */
package ir.pellalia.monolyticsdk.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class Logger2 {
    static String TAG = "BaasLog";

    public static void logErrorWithTag(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String message) {
        logErrorWithTag(TAG, message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logInfoWithTag(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logVerboseWithTag(String tag, String message) {
        Log.v(tag, message);
    }

    /**
     * Calls AppUtils.isLogEnabled each time, which queries the package manager; messages that are
     * null or empty are dropped even when logging is on.
     */
    public static void logVerboseIfEnabled(Context context, String message) {
        if (!AppUtils.isLogEnabled(context)) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Logger2.logVerboseWithTag(TAG, message);
        }
    }
}
