/*
 * Extends Product with a duration and a list of SimpleProduct items. Gson maps both from JSON keys
 * of the same names, and @Parcel lets Parceler wrap the class. toString shows only these two
 * fields, not Product's.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Collection extends Product {

    @SerializedName("duration")
    private long duration;
    @SerializedName("products")
    private List<SimpleProduct> products;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public List<SimpleProduct> getProducts() {
        return products;
    }

    public void setProducts(List<SimpleProduct> products) {
        this.products = products;
    }

    @Override
    public String toString() {
        return "Collection{" +
                "duration=" + duration +
                ", products=" + products +
                '}';
    }
}
