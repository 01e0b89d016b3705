/*
 * Holds a parsed login reply: a status message, a numeric error code, the user's nickname, mobile
 * and id, and two tokens. Gson fills each field from the JSON key named in its annotation, and the
 * getters only read.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("message")
    private String message;
    /**
     * Read from the JSON key "error". Gson leaves it at 0 when the key is absent.
     */
    @SerializedName("error")
    private int errorCode;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("token")
    private String token;
    @SerializedName("fino_token")
    private String finoToken;
    @SerializedName("user_id")
    private int userId;

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public String getFinoToken() {
        return finoToken;
    }

    public int getUserId() {
        return userId;
    }
}
