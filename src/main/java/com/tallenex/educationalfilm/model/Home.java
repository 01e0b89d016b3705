/*
 * Holds one page layout from JSON: an id, a title, visible and default flags, and three lists of
 * categories, header products and row items. Gson fills each field from the key in its
 * @SerializedName, and several keys differ from the field names. @Parcel lets the object be
 * parceled, with every field reached reflectively.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Home {

    @SerializedName("id")
    private Long id;
    @SerializedName("title")
    private String title;
    /**
     * The JSON key is is_visible; when the key is absent, the field keeps its default of false.
     */
    @SerializedName("is_visible")
    private boolean visible;
    @SerializedName("is_default")
    private boolean isDefault;
    /**
     * The JSON key "category" holds a list of categories, stored here as subCategories.
     */
    @SerializedName("category")
    private List<Category> subCategories;
    /**
     * The products listed under "headeritem" are kept apart from the rows in homeItems.
     */
    @SerializedName("headeritem")
    private List<SimpleProduct> headerItems;
    @SerializedName("homeitem")
    private List<HomeItem> homeItems;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    /**
     * Each setter stores the given list reference as is, replacing the parsed list.
     */
    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public List<SimpleProduct> getHeaderItems() {
        return headerItems;
    }

    public void setHeaderItems(List<SimpleProduct> headerItems) {
        this.headerItems = headerItems;
    }

    public List<HomeItem> getHomeItems() {
        return homeItems;
    }

    public void setHomeItems(List<HomeItem> homeItems) {
        this.homeItems = homeItems;
    }
}
