/*
 * Lists the product kinds, each bound to an int that getValue returns. Gson maps the JSON strings
 * "1" to "5" onto these constants through their annotations.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public enum ProductType {
    @SerializedName("1")
    MOVIE(1),
    @SerializedName("2")
    MUSIC(2),
    @SerializedName("3")
    COLLECTION(3),
    @SerializedName("4")
    APK(4),
    @SerializedName("5")
    GENERIC_PRODUCT(5);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
