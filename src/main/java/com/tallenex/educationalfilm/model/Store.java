/*
 * Gson fills homes from the "homes" key. defaultHome has no @SerializedName, so Gson reads it by
 * its field name, and setDefaultHome lets a caller choose it after parsing.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Store {

    @SerializedName("homes")
    private List<Home> homes;
    private Home defaultHome;

    public List<Home> getHomes() {
        return homes;
    }

    public Home getDefaultHome() {
        return defaultHome;
    }

    public void setDefaultHome(Home defaultHome) {
        this.defaultHome = defaultHome;
    }
}
