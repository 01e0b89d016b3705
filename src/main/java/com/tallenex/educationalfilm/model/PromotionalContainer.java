/*
 * Describes one promotional item: an id, an image URL taken from the JSON key "image", and an
 * optional video. hasVideo is false when video is null or empty.
 */
package com.tallenex.educationalfilm.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PromotionalContainer {

    @SerializedName("id")
    private Long id;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("video")
    private String video;

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideo() {
        return video;
    }

    public boolean hasVideo() {
        return !TextUtils.isEmpty(video);
    }
}
