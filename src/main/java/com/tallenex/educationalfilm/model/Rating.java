/*
 * Holds a rating's score and count, which Gson fills from the "score" and "count" JSON keys;
 * @Parcel lets Parceler wrap it into an Android Parcel.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Rating {

    @SerializedName("score")
    private int score;
    @SerializedName("count")
    private int count;

    public int getScore() {
        return score;
    }

    public int getCount() {
        return count;
    }
}
