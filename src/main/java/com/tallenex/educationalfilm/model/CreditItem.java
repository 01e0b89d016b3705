/*
 * Holds a price and a title for one credit item, mapped from the JSON keys price and title.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public class CreditItem {

    @SerializedName("price")
    private int price;
    @SerializedName("title")
    private String title;

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
