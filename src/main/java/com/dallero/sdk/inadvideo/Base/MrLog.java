package com.dallero.sdk.inadvideo.Base;

import android.util.Log;

/*
* the sdk's logger: every message goes to logcat under the "Dallero" tag, with the given
* android.util.Log priority (lower levels are logged as verbose)
* */
public class MrLog {

    private static final String TAG = "Dallero";

    public static void printLog(String message) {
        printLog(message, Log.DEBUG);
    }

    public static void printLog(String message, int level) {
        // Log.println needs a priority of at least VERBOSE, so 0 logs as VERBOSE.
        Log.println(Math.max(level, Log.VERBOSE), TAG, message);
    }

    public static void dalleroLog(String message, int level) {
        printLog(message, level);
    }
}
