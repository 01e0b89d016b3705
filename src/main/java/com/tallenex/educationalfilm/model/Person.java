/*
 * Holds a person's name, filled by Gson from the JSON key "name" and exposed read-only.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Person {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
