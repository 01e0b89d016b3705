/*
 * performAction parses the push extras into NotificationData and routes on its type. Each branch
 * ends in one call on the view or one MainActivity start, and data that is unreadable or matches
 * no branch opens the main page. checkHidden parses the same extras again for the isHidden flag
 * and answers false when they cannot be read.
 */
package com.tallenex.educationalfilm.notification

import android.util.Log
import com.google.gson.Gson
import com.tallenex.educationalfilm.MainActivity
import org.json.JSONObject

/**
 * Acts on a push's additional data (NotificationData): opens its product, its page, its URL or the main page
 */
class NotificationPresenter(private val view: NotificationContract.ViewListener) : NotificationContract.ActionListener {

    private val TAG = NotificationPresenter::class.java.simpleName

    override fun performAction(extras: JSONObject?) {
        val data = read(extras)
        Log.d(TAG, "performAction() called with: data = [$data]")
        // MAIN, a null type and unparseable data all reach the else branch.
        when (data?.type) {
            PushType.ITEM -> attemptOpenItem(data.pageName, data.item)
            PushType.PAGE -> attemptOpenPage(data.pageName)
            PushType.URL -> readyForBrowser(data.url)
            else -> view.openMainActivity()
        }
    }

    override fun checkHidden(extras: JSONObject?): Boolean = read(extras)?.isHidden ?: false

    /**
     * pageName is not used; only the item goes to the view.
     */
    override fun attemptOpenItem(pageName: PageName?, item: String) {
        view.openItemDetail(item)
    }

    override fun attemptOpenPage(pageName: PageName?) {
        when (pageName) {
            PageName.LOGIN -> attemptOpenPageLogin()
            PageName.SUBSCRIPTION -> MainActivity.startWithSubscriptionMode(view.context)
            else -> view.openMainActivity()
        }
    }

    override fun attemptOpenPageLogin() {
        MainActivity.startWithLoginMode(view.context)
    }

    override fun readyForBrowser(url: String?) {
        // A null or empty URL opens the main page instead of a browser.
        if (url.isNullOrEmpty()) view.openMainActivity() else view.startBrowser(url)
    }

    /**
     * Any parse exception gives null, and null extras give null too, because Gson returns null for
     * null input.
     */
    private fun read(extras: JSONObject?): NotificationData? = try {
        Gson().fromJson(extras?.toString(), NotificationData::class.java)
    } catch (e: Exception) {
        null
    }
}
