/*
 * Holds the app configuration read from JSON by Gson: a version, a message, a force flag, a
 * download URL and payment content. The SKU and the per-operator header texts are picked from the
 * payment content.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Lets AppConfig$$Parcelable copy these fields by their names, so renaming a field also means
 * changing that class's name strings.
 */
@Parcel
public class AppConfig {

    @SerializedName("version")
    private int version;
    @SerializedName("message")
    private String message;
    @SerializedName("force")
    private boolean force;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("payment_content")
    private PaymentContent paymentContent;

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

    /** The sku of the package that the operator sign-up buys. */
    public String getSku() {
        return paymentContent.getSku();
    }

    /** The sign-up page's header for an operator. */
    public String getSubsText(LoginMode loginMode) {
        return byOperator(paymentContent.getPurchaseSubs(), loginMode);
    }

    /** The verification page's header for an operator. */
    public String getVerifyText(LoginMode loginMode) {
        return byOperator(paymentContent.getPurchaseVerify(), loginMode);
    }

    private static String byOperator(Subs subs, LoginMode loginMode) {
        // MTN, TCT and BAZAAR map to their own fields. Every other mode falls to the MCI text, and
        // a null mode throws NullPointerException at the switch.
        switch (loginMode) {
            case MTN:
                return subs.getMtn();
            case TCT:
                return subs.getTct();
            case BAZAAR:
                return subs.getBazaar();
            default:
                return subs.getMci();
        }
    }
}
