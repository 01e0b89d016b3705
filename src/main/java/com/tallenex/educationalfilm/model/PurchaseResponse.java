/*
 * Holds a payment reply parsed by Gson, with snake_case JSON keys mapped to fields. errorCode has
 * no annotation, so it is matched by its own field name. paymentStatus is a numeric code that
 * isPaymentSuccessful and isPaymentStatusLowCredit compare against two fixed constants.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseResponse {

    /**
     * Only these two status values are recognized. A status of 25 makes isPaymentStatusLowCredit
     * true and isPaymentSuccessful false, while 0, the value left when the key is absent, makes
     * both false.
     */
    private static final int PAYMENT_RESULT_SUCCESSFUL = 10;
    private static final int PAYMENT_RESULT_LOW_CREDIT = 25;

    private int errorCode;
    @SerializedName("device_registered")
    private boolean deviceRegistered;
    @SerializedName("payment_status")
    private int paymentStatus;
    @SerializedName("message")
    private String message;
    /**
     * Filled from the confirmed_payment key, separately from paymentStatus; nothing in this class
     * ties the two together.
     */
    @SerializedName("confirmed_payment")
    private boolean paymentConfirmed;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isDeviceRegistered() {
        return deviceRegistered;
    }

    public void setDeviceRegistered(boolean deviceRegistered) {
        this.deviceRegistered = deviceRegistered;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public boolean isPaymentSuccessful() {
        return paymentStatus == PAYMENT_RESULT_SUCCESSFUL;
    }

    public boolean isPaymentStatusLowCredit() {
        return paymentStatus == PAYMENT_RESULT_LOW_CREDIT;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPaymentConfirmed() {
        return paymentConfirmed;
    }

    public void setPaymentConfirmed(boolean paymentConfirmed) {
        this.paymentConfirmed = paymentConfirmed;
    }

    @Override
    public String toString() {
        return "PurchaseResponse{" +
                "errorCode=" + errorCode +
                ", deviceRegistered=" + deviceRegistered +
                ", paymentStatus=" + paymentStatus +
                ", message='" + message + '\'' +
                ", paymentConfirmed=" + paymentConfirmed +
                '}';
    }
}
