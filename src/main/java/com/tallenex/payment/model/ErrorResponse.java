package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * A failed answer of the payment server: its error code (the numbers in {@link PaymentStatus}' texts), the HTTP
 * status when it gave none, or -1 when no answer came.
 */
public class ErrorResponse {

    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * -1 (no answer at all) counts as a connection error, like 21. Any code not listed, 23 among
     * them, becomes a general server error.
     */
    public PaymentStatus getPaymentStatus() {
        switch (code) {
            case 20:
                return PaymentStatus.INVALID_PARAMETERS;
            case -1:
            case 21:
                return PaymentStatus.CONNECTION_ERROR;
            case 22:
                return PaymentStatus.INVALID_TOKEN;
            case 24:
                return PaymentStatus.DUPLICATE_PAYMENT;
            case 25:
                return PaymentStatus.BANK_ERROR;
            default:
                return PaymentStatus.SERVER_GENERAL_ERROR;
        }
    }
}
