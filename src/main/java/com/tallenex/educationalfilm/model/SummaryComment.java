/*
 * Holds a list of recent product comments and a single user comment, filled by Gson from the keys
 * named in @SerializedName. It is parcelled through its getters and setters.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * BEAN serialization makes the parcel wrapper use the public getter and setter pairs, so each
 * parcelled property needs both.
 */
@Parcel(Parcel.Serialization.BEAN)
public class SummaryComment {

    @SerializedName("last_comments")
    @Expose
    private List<ProductComment> lastComments = new ArrayList<>();
    @SerializedName("user_comment")
    @Expose
    private ProductComment userComment;


    public List<ProductComment> getLastComments() {
        return lastComments;
    }

    public void setLastComments(List<ProductComment> lastComments) {
        this.lastComments = lastComments;
    }

    public ProductComment getUserComment() {
        return userComment;
    }

    public void setUserComment(ProductComment userComment) {
        this.userComment = userComment;
    }

    @Override
    public String toString() {
        return "SummaryComment{" +
                "lastComments=" + lastComments +
                ", userComment=" + userComment +
                '}';
    }
}
