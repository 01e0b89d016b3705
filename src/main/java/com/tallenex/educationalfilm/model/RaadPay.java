/*
 * Holds two nullable Long ids, an auth string, a user token and an int credit id, filled either by
 * the five-argument constructor or by setters. Parceler sets the private fields directly by name,
 * so the field names are part of the parcel format.
 */
package com.tallenex.educationalfilm.model;

import android.text.TextUtils;

import org.parceler.Parcel;

@Parcel
public class RaadPay {

    private Long id;
    private Long orderId;
    private String payAuth;
    private String userToken;
    private int creditId;

    public RaadPay(Long id, Long orderId, String payAuth, String userToken, int creditId) {
        this.id = id;
        this.orderId = orderId;
        this.payAuth = payAuth;
        this.userToken = userToken;
        this.creditId = creditId;
    }

    /**
     * Constructor used by Parceler
     */
    public RaadPay() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getPayAuth() {
        return payAuth;
    }

    public void setPayAuth(String payAuth) {
        this.payAuth = payAuth;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * A null token and an empty string both count as no token, since TextUtils.isEmpty is true for
     * each.
     */
    public boolean hasUserToken() {
        return !TextUtils.isEmpty(userToken);
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getCreditId() {
        return creditId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }


}
