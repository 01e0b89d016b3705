/*
 * Only logs each notification the push library reports as received; it has no presenter and acts
 * on nothing.
 */
package com.tallenex.educationalfilm.notification

import android.util.Log
import app.ahelp.AHNotification
import app.ahelp.AHelp

class CustomNotificationReceivedHandler : AHelp.NotificationReceivedHandler {

    private val TAG = CustomNotificationReceivedHandler::class.java.simpleName

    override fun notificationReceived(notification: AHNotification) {
        Log.d(TAG, "notificationReceived() called with: notification = [$notification]")
    }
}
