/*
 * Holds a banner from JSON: an action URL, an image URL and a colour string that is turned into an
 * int on request.
 */
package com.tallenex.educationalfilm.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Banner {

    @SerializedName("action_url")
    private String actionUrl;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("background_image")
    private String backgroundImageUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public int getBackgroundColorInt() {
        // Color.parseColor takes forms like "#FF0000", giving 0xFFFF0000. It throws
        // IllegalArgumentException for text it cannot parse.
        return Color.parseColor(backgroundColor);
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }
}
