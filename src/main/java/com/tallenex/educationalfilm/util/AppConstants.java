/*
 * Static helpers for normalizing typed digits, building device model and OS strings from Build,
 * and hiding the soft keyboard.
 */
package com.tallenex.educationalfilm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppConstants {

    /** The magazine's home: the parent of its categories and the category of its articles. */
    public static final long MAGAZINE_HOME_ID = 30;

    /** Persian and Arabic digits to ASCII digits (the server reads ASCII numbers). */
    public static String toDecimal(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + c - '\u06F0');
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + c - '\u0660');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static void closeKeyboard(Activity activity) {
        // The decor view shares its window token with every view of the activity, so hiding
        // through it works whichever field has focus.
        closeKeyboard(activity.getWindow().getDecorView());
    }

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
