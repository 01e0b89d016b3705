package com.tallenex.educationalfilm.notification

import com.google.gson.annotations.SerializedName

/**
 * What a push opens (its push_type): a product, a page of the app, a URL, or the main page
 */
enum class PushType {
    /**
     * MAIN, a missing push_type or an unknown push_type all open the main page.
     */
    @SerializedName("item")
    ITEM,
    @SerializedName("page")
    PAGE,
    @SerializedName("url")
    URL,
    @SerializedName("main")
    MAIN
}
