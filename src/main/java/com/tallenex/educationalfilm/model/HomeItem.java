/*
 * One row of a page layout read from JSON: a title, a row mode and a module number, with a list of
 * products and a banner; @Parcel lets it be parceled.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class HomeItem {

    @SerializedName("title")
    private String title;
    @SerializedName("row_mode")
    private int rowMode;
    /**
     * The JSON key is "products"; the list holds the lighter SimpleProduct type.
     */
    @SerializedName("products")
    private List<SimpleProduct> simpleProducts;
    @SerializedName("banner")
    private Banner banner;
    @SerializedName("module")
    private int module;

    public String getTitle() {
        return title;
    }

    public int getRowMode() {
        return rowMode;
    }

    public List<SimpleProduct> getSimpleProducts() {
        return simpleProducts;
    }

    public Banner getBanner() {
        return banner;
    }

    public int getModule() {
        return module;
    }
}
