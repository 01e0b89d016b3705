/*
 * Gson fills message from the JSON key "message"; it stays null when the reply has no such key.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
