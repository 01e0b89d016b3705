/*
 * Pairs a PaymentType code with the title, message and description that Gson reads from the JSON
 * keys named below. The nine constants are built from PaymentType values and leave their texts
 * null. equals and hashCode compare only the payment type, so a constant matches a parsed gateway
 * of the same type and can be used to look it up in lists or sets.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway offered by the store: one of the {@link PaymentType} codes with the store's texts for it.
 */
public class Gateway {

    public static final Gateway SHAPARAK = new Gateway(PaymentType.SHAPARAK);
    public static final Gateway FINO = new Gateway(PaymentType.FINO);
    public static final Gateway CHARKHUNE = new Gateway(PaymentType.CHARKHUNE);
    public static final Gateway TCT = new Gateway(PaymentType.TCT);
    public static final Gateway CAFEBAZAAR = new Gateway(PaymentType.CAFEBAZAAR);
    public static final Gateway MCI_SMS = new Gateway(PaymentType.MCI_SMS);
    public static final Gateway MTN_SMS = new Gateway(PaymentType.MTN_SMS);
    public static final Gateway MCI_VAS = new Gateway(PaymentType.MCI_VAS);
    public static final Gateway HAMRAHCARD = new Gateway(PaymentType.HAMRAHCARD);

    /**
     * How the JSON value turns into a PaymentType depends on that enum and Gson's enum handling.
     */
    @SerializedName("payment_type")
    private PaymentType paymentType;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("description")
    private String description;

    /**
     * Private, so outside code gets instances only from the constants here or from JSON parsing.
     */
    private Gateway(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Both getters need paymentType to be set; a gateway parsed from JSON with no payment_type key
     * has none.
     */
    public int getValue() {
        return paymentType.getValue();
    }

    public String getType() {
        return paymentType.name();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this means: the same instance, or another Gateway with the
        // same enum constant, compared by identity.
        return this == o || o instanceof Gateway && paymentType == ((Gateway) o).paymentType;
    }

    @Override
    public int hashCode() {
        // Matches equals: gateways that are equal share one paymentType, so they get the same
        // hash.
        return paymentType.hashCode();
    }
}
