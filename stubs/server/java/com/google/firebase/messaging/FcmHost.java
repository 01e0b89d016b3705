// Stand-in for Firebase Cloud Messaging's delivery (Google's push host, which can't run here): hands a message's data
// to the app as Google Play services does on a device, in a com.google.android.c2dm.intent.RECEIVE broadcast.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class FcmHost {
    private FcmHost() {
    }

    public static void send(Context context, Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        // Only the data map goes in as extras; a real FCM delivery also adds extras such as from
        // and google.message_id.
        for (Map.Entry<String, String> entry : data.entrySet())
            message.putExtra(entry.getKey(), entry.getValue());
        context.sendBroadcast(message);
    }
}
