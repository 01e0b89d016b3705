/*
 * Handles two kinds of broadcast. A tap on a notification this receiver posted carries the push
 * data as a JSON array, which goes to the opened callback. Any other intent is treated as an
 * incoming push: it goes to the first service in this package that answers
 * NotificationExtenderService.ACTION, with the extras copied on, or else straight to processPush.
 * processPush turns the push bundle into a JSON object, lets the extender hide it, posts it unless
 * hidden, and reports it received either way.
 */
package app.ahelp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Receives AHelp's pushes from Firebase Cloud Messaging (action com.google.android.c2dm.intent.RECEIVE; the message's
 * data: title, message and additional_data, a JSON object) and the taps on the notifications it shows. A push goes to
 * the app's NotificationExtenderService when one is declared, else it is shown at once.
 */
public class AHPushReceiver extends BroadcastReceiver {
    static final String KEY_TITLE = "title";
    static final String KEY_MESSAGE = "message";
    static final String KEY_ADDITIONAL_DATA = "additional_data";
    /**
     * Used only for the content intent this receiver builds for its own notifications; onReceive
     * checks it first.
     */
    private static final String ACTION_OPENED = "app.ahelp.NOTIFICATION_OPENED";
    private static final String EXTRA_DATA = "app.ahelp.data";
    private static final String CHANNEL_ID = "ahelp";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data extra is the JSON array built in processPush, parsed back before the callback.
        if (ACTION_OPENED.equals(intent.getAction())) {
            try {
                AHelp.getInstance().runNotificationOpenedCallback(new JSONArray(intent.getStringExtra(EXTRA_DATA)), true, false);
            } catch (JSONException e) {
                AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR, "Error reading opened notification", e);
            }
            // Without this return, a tap would also be handled as a new push.
            return;
        }
        Intent extender = new Intent(NotificationExtenderService.ACTION).setPackage(context.getPackageName());
        // Only services in this app's own package are found, because setPackage limits the intent.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(extender, 0);
        if (services.isEmpty())
            processPush(context, intent.getExtras(), null);
        else
            context.startService(extender.setClassName(context, services.get(0).serviceInfo.name).putExtras(intent));
    }

    /**
     * Offers the push to the extender, shows it unless the extender keeps it hidden, and reports it received.
     */
    static void processPush(Context context, Bundle message, NotificationExtenderService extender) {
        // A missing title or message makes getString return null, and org.json's put with null
        // removes the key instead of failing.
        JSONObject data = new JSONObject();
        try {
            data.put(KEY_TITLE, message.getString(KEY_TITLE));
            data.put(KEY_MESSAGE, message.getString(KEY_MESSAGE));
            // additional_data arrives as a JSON string and is parsed into an object; malformed
            // JSON ends processing before anything is shown or reported.
            if (message.getString(KEY_ADDITIONAL_DATA) != null)
                data.put(KEY_ADDITIONAL_DATA, new JSONObject(message.getString(KEY_ADDITIONAL_DATA)));
        } catch (JSONException e) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.ERROR, "Error reading push", e);
            return;
        }
        AHNotificationReceivedResult receivedResult = new AHNotificationReceivedResult();
        receivedResult.isAppInFocus = AHelp.getInstance().isForeground();
        receivedResult.payload = new AHNotificationPayload(data);
        // With no extender the push is shown; with one, onNotificationProcessing returning true
        // hides it.
        boolean hidden = extender != null && extender.onNotificationProcessing(receivedResult);
        // Wrapped in a one-element array because the received and opened callbacks take a list of
        // pushes.
        JSONArray dataArray = new JSONArray().put(data);
        if (!hidden)
            showNotification(context, data, dataArray);
        // Also called for hidden pushes, with the displayed flag false.
        AHelp.getInstance().notificationReceived(dataArray, !hidden, false);
    }

    private static void showNotification(Context context, JSONObject data, JSONArray dataArray) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating an existing channel again does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AHelp", NotificationManager.IMPORTANCE_DEFAULT));
        // The current time, cut to int, serves as both the notification id and the PendingIntent
        // request code, so pushes at different times get separate notifications and separate
        // PendingIntents.
        int notificationId = (int) System.currentTimeMillis();
        // setClass sends the tap straight to this receiver; the data travels as a string extra
        // through the PendingIntent.
        Intent opened = new Intent(ACTION_OPENED).setClass(context, AHPushReceiver.class).putExtra(EXTRA_DATA, dataArray.toString());
        // Auto-cancel removes the notification on tap; FLAG_IMMUTABLE is required for
        // PendingIntents from API 31, and FLAG_UPDATE_CURRENT refreshes the extras if a request
        // code repeats.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_ahelp_default)
                .setContentTitle(data.optString(KEY_TITLE))
                .setContentText(data.optString(KEY_MESSAGE))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, notificationId, opened,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(notificationId, notification);
    }
}
