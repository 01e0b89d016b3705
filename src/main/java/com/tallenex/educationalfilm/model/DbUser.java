/*
 * Holds one user's identity, contact details and tokens. The has methods count a value as present
 * only when it is neither null nor empty, using TextUtils.isEmpty.
 */
package com.tallenex.educationalfilm.model;

import android.text.TextUtils;

/**
 * The signed-in user of this device (a single row).
 */
public class DbUser {

    /**
     * Boxed row id, which may be null, kept separate from the int userId.
     */
    private Long id;
    private int userId;
    private String nickname;
    private String token;
    private String finoToken;
    private String email;
    /**
     * Holds either a mobile number or a land line; hasLandLine tells them apart by the 09 prefix.
     */
    private String mobile;
    private String gcmId;
    private String deviceId;

    /**
     * Sets every field at once. The no-argument constructor leaves all of them at their defaults:
     * null, and 0 for userId.
     */
    public DbUser(Long id, int userId, String nickname, String token, String finoToken, String email,
                  String mobile, String gcmId, String deviceId) {
        this.id = id;
        this.userId = userId;
        this.nickname = nickname;
        this.token = token;
        this.finoToken = finoToken;
        this.email = email;
        this.mobile = mobile;
        this.gcmId = gcmId;
        this.deviceId = deviceId;
    }

    public DbUser() {
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    public boolean hasFinoToken() {
        return !TextUtils.isEmpty(finoToken);
    }

    public boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * A land line is kept in the mobile field (see MobileVerifyDialog): it is a number that is not a mobile's 09...
     */
    public boolean hasLandLine() {
        // hasMobile runs first, which also keeps startsWith off a null mobile. Example: a number
        // starting 09 gives false, one starting 021 gives true, and an empty one gives false.
        return hasMobile() && !mobile.startsWith("09");
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFinoToken() {
        return this.finoToken;
    }

    public void setFinoToken(String finoToken) {
        this.finoToken = finoToken;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGcmId() {
        return this.gcmId;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
