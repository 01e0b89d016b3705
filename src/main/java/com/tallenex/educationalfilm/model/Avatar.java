/*
 * Carries two image URLs for hdpi and xhdpi screens, filled by Gson from the keys hdpi and xhdpi
 * and parcelled by Avatar$$Parcelable.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Avatar {

    @SerializedName("hdpi")
    private String hdpiUrl;
    @SerializedName("xhdpi")
    private String xhdpiUrl;

    public String getHdpiUrl() {
        return hdpiUrl;
    }

    public String getXhdpiUrl() {
        return xhdpiUrl;
    }
}
