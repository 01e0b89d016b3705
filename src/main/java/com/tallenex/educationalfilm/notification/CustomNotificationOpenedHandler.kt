/*
 * Reacts to the user opening a notification. Unless the app was in focus when it arrived, the
 * payload's extra data goes to a presenter built over this handler, whose ViewListener defaults do
 * any navigation.
 */
package com.tallenex.educationalfilm.notification

import android.util.Log
import app.ahelp.AHNotificationOpenResult
import app.ahelp.AHelp
import com.tallenex.educationalfilm.MainApplication

class CustomNotificationOpenedHandler : AHelp.NotificationOpenedHandler, NotificationContract.ViewListener{

    private val mActionListener : NotificationContract.ActionListener by lazy { NotificationPresenter(this) }

    private val TAG = CustomNotificationOpenedHandler::class.java.simpleName
    override val context: MainApplication by lazy { MainApplication.getInstance() }

    override fun notificationOpened(result: AHNotificationOpenResult?) {
        Log.d(TAG, "notificationOpened() called with: result = [$result]")
        // A null result skips this block and performAction receives null.
        result?.let {
            // Comparing with true lets a null notification or null flag fall through to the
            // action.
            if (it.notification?.isAppInFocus == true)
                return
        }
        mActionListener.performAction(result?.notification?.payload?.additionalData)
    }
}
