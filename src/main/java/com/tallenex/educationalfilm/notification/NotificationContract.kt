/*
 * Splits notification handling into two roles. ActionListener decides from a payload's JSON extras
 * what should happen. ViewListener carries it out through default methods that need only its one
 * abstract member, context. openIntent and startBrowser build back stacks with TaskStackBuilder,
 * while openMainActivity starts a single intent.
 */
package com.tallenex.educationalfilm.notification

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.tallenex.educationalfilm.MainActivity
import com.tallenex.educationalfilm.R
import com.tallenex.educationalfilm.activity.ProductDetailActivity
import com.tallenex.educationalfilm.model.SimpleProduct
import com.tallenex.educationalfilm.utility.extension.color
import com.tallenex.educationalfilm.utility.extension.with
import org.json.JSONObject

interface NotificationContract {

    interface ViewListener {
        val context: Context
        fun openIntent(intent: Intent) {
            val stackBuilder = TaskStackBuilder.create(context)
            // Adds the intent along with the parent chain declared for its activity, so Back leads
            // through those parents.
            stackBuilder.addNextIntentWithParentStack(intent)
            context.startActivities(stackBuilder.intents)
        }

        fun openItemDetail(item: String) {
            // item must be a decimal number: "42" gives id 42, and any other text makes toLong
            // throw NumberFormatException.
            openIntent(ProductDetailActivity.getNewIntent(context, SimpleProduct().apply { id = item.toLong() }))
        }

        fun openMainActivity() {
            val intent = Intent(context, MainActivity::class.java).apply {
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK with Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        /**
         * Stacks MainActivity under a VIEW intent for the URL, so leaving the page lands on the
         * main screen.
         */
        fun startBrowser(url: String) {
            val stackBuilder = TaskStackBuilder.create(context)
            val intentMain = Intent(context, MainActivity::class.java)
            intentMain.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK
            stackBuilder.addNextIntent(intentMain)
            val intent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            stackBuilder.addNextIntent(intent)
            // Bundle.putBinder exists only from API 18, hence this version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Custom Tabs extras, so Chrome opens the URL as a custom tab
                val extras = Bundle()
                // The session key is put even with a null binder, because Custom Tabs recognises
                // its intents by that key's presence.
                extras.putBinder("android.support.customtabs.extra.SESSION", null)
                intent.putExtra(
                    "android.support.customtabs.extra.TOOLBAR_COLOR",
                    color(context, R.color.colorPrimary)
                )
                intent.putExtras(extras)
                intent.setPackage("com.android.chrome")
                try {
                    context.startActivities(stackBuilder.intents)
                    // Returning here skips the second launch after a successful first one.
                    return
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Runs on older APIs or after the Chrome-targeted launch threw; only a failure here
            // shows the no-browser toast.
            try {
                context.startActivities(stackBuilder.intents)
            } catch (e: Throwable) {
                e.printStackTrace()
                Toast.makeText(context, R.string.error_no_browser, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Implemented by NotificationPresenter. The extender service calls checkHidden before
     * performAction, and the opened handler calls performAction alone.
     */
    interface ActionListener {
        fun attemptOpenPage(pageName: PageName?)
        fun attemptOpenItem(pageName: PageName?, item: String)
        fun readyForBrowser(url: String?)
        fun attemptOpenPageLogin()
        fun performAction(extras: JSONObject?)
        fun checkHidden(extras: JSONObject?): Boolean
    }
}
