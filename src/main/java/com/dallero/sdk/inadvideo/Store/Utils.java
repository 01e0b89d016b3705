/*
 * Static helpers for the SDK: date differences, blank-string checks, installed-package lookup and
 * error recording. Each registerErrors overload builds a message and ends in the String version,
 * which stamps the message with the current time and inserts it into MySqliteHandler's error log
 * table.
 */
package com.dallero.sdk.inadvideo.Store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dallero.sdk.inadvideo.View.Specs.UIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Splits the millisecond gap into days, hours, minutes and seconds, in that order, by repeated
     * division and remainder. For example, 90,061,000 ms gives [1, 1, 1, 1]. Any leftover
     * milliseconds are dropped. If endDate comes before startDate, Java's truncating division
     * makes the nonzero parts negative.
     */
    public static long[] dateDifference(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        long[] times = new long[4];
        times[0] = elapsedDays;
        times[1] = elapsedHours;
        times[2] = elapsedMinutes;
        times[3] = elapsedSeconds;
        return times;

    }

    public static boolean stringIsEmpty(String value) {
        // Null, "" and whitespace-only strings such as "   " all count as empty.
        if (value == null || value.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static long dateDiffInMin(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;

        // Integer division truncates, so 150,000 ms gives 2 minutes. A negative gap truncates
        // toward zero.
        return different / minutesInMilli;
    }

    public static boolean isPackageExists(Context context, String targetPackage) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is not installed.
            // Any other exception also yields false instead of propagating.
            pm.getApplicationInfo(targetPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("isPackageExists", "error->" + e.toString());
            return false;
        } catch (Exception e) {
            Log.d("isPackageExists", "error->" + e.toString());
            return false;
        }

    }

    public static void registerErrors(Context context, Exception error) {
        String message = "";
        if (error.getStackTrace().length > 1) {
            message = error.getMessage() + "@" +
                    error.getStackTrace()[1].getClassName() + "(" +
                    error.getStackTrace()[1].getMethodName() + ";" +
                    error.getStackTrace()[1].getLineNumber() + ")" + " " + "\n";
        } else {
            message = error.getMessage() + "@" +
                    error.getStackTrace()[0].getClassName() + "(" +
                    error.getStackTrace()[0].getMethodName() + ";" +
                    error.getStackTrace()[0].getLineNumber() + ")" + " " + "\n";
        }

        Utils.registerErrors(context, message);
    }


    /**
     * Same message format as the Exception overload, applied to Error instances.
     */
    public static void registerErrors(Context context, Error error) {
        String message = "";
        if (error.getStackTrace().length > 1) {
            message = error.getMessage() + "@" +
                    error.getStackTrace()[1].getClassName() + "(" +
                    error.getStackTrace()[1].getMethodName() + ";" +
                    error.getStackTrace()[1].getLineNumber() + ")" + " " + "\n";
        } else {
            message = error.getMessage() + "@" +
                    error.getStackTrace()[0].getClassName() + "(" +
                    error.getStackTrace()[0].getMethodName() + ";" +
                    error.getStackTrace()[0].getLineNumber() + ")" + " " + "\n";
        }
        Utils.registerErrors(context, message);
    }

    public static void registerErrors(Context context, String error) {
        MySqliteHandler db = new MySqliteHandler(context);
        // SimpleDateFormat uses the device's default locale. Both the timestamp and the message
        // pass through UIHandler.toLatinDigits before being stored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date());
        date = UIHandler.toLatinDigits(date);
        error = UIHandler.toLatinDigits(error);
        // A new MySqliteHandler is created on every call, and each call inserts one row holding
        // the message and the formatted time.
        db.insertToErrorLogTable(new ErrorLogItem(error, date));
    }


}
