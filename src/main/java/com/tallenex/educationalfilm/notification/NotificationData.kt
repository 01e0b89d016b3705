/*
 * Maps a push payload's JSON keys, such as push_type and item_id, onto typed fields through Gson's
 * SerializedName annotations.
 */
package com.tallenex.educationalfilm.notification

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @field:SerializedName("push_type")
    val type: PushType,
    @field:SerializedName("page_name")
    val pageName: PageName?,
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("item_id")
    val item: String,
    @field:SerializedName("hidden")
    val isHidden: Boolean = false
)
