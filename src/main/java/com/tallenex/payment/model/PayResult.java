package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The receipt of a paid invoice, as the payment server words it.
 */
public class PayResult {

    /**
     * Gson fills this from the reply's "message" field. It stays null when the field is absent.
     */
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
