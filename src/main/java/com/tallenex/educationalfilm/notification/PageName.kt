package com.tallenex.educationalfilm.notification

import com.google.gson.annotations.SerializedName

/**
 * The page of the app that a push opens (its page_name)
 */
enum class PageName {
    /**
     * Any other page_name reads as null, which opens the main page.
     */
    @SerializedName("login")
    LOGIN,
    @SerializedName("subscription")
    SUBSCRIPTION
}
