/*
 * Decides for each notification from the push library whether to handle it silently. The presenter
 * checks the payload's extra data, and a hidden payload is acted on at once. The returned flag
 * tells the library the outcome.
 */
package com.tallenex.educationalfilm.notification

import android.content.Context
import android.util.Log
import app.ahelp.AHNotificationReceivedResult
import app.ahelp.NotificationExtenderService
import com.tallenex.educationalfilm.MainApplication

class CustomNotificationExtenderService : NotificationExtenderService(), NotificationContract.ViewListener {

    private val TAG = CustomNotificationExtenderService::class.java.simpleName

    /**
     * Resolved lazily from the application singleton; the ViewListener default methods use it to
     * start activities.
     */
    override val context: Context by lazy { MainApplication.getInstance() }

    /**
     * Created on first use with this service as its view, so the presenter's navigation calls come
     * back here.
     */
    private val mActionListener: NotificationContract.ActionListener by lazy { NotificationPresenter(this) }

    override fun onNotificationProcessing(notification: AHNotificationReceivedResult?): Boolean {
        Log.d(TAG, "onNotificationProcessing() called with: notification = [$notification]")
        // A null notification or payload reaches the presenter as null extras, so both presenter
        // methods must accept null.
        val isHidden = mActionListener.checkHidden(notification?.payload?.additionalData)
        if (isHidden)
            mActionListener.performAction(notification?.payload?.additionalData)
        // The result equals the hidden check, so performAction runs only when it returns true.
        return isHidden
    }
}
