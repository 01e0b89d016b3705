package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("version")
    private int version;
    @SerializedName("message")
    private String message;
    @SerializedName("force")
    private boolean force;
    @SerializedName("download_url")
    private String downloadUrl;

    public int getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public boolean isForce() {
        return force;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
