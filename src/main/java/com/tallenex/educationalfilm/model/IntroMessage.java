package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

/** The store's message to its users (get_store_message). */
public class IntroMessage {

    /**
     * The message text to show; stays null when the JSON has no "message" key.
     */
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
