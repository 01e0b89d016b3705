/*
 * A node of a category tree from JSON. children holds nested nodes of the same type, and id is a
 * boxed Long so it can be absent.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Category {

    @SerializedName("id")
    private Long id;
    @SerializedName("title")
    private String title;
    @SerializedName("is_visible")
    private boolean visible;
    @SerializedName("children")
    private List<Category> childCategories;

    /**
     * Empty constructor for instances built before their fields are set, as Category$$Parcelable
     * does.
     */
    public Category() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public List<Category> getChildCategories() {
        return childCategories;
    }
}
