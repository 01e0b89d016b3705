/*
 * Holds one payment option's details: sku, title, short code, two Subs objects and a
 * PurchaseEnable. Gson fills it from JSON keys given by @SerializedName. Parceler builds it with
 * the no-arg constructor and then sets the private fields by name, as PaymentContent$$Parcelable
 * shows. The class is package-private, so only code in this package can name it.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
class PaymentContent {

    @SerializedName("sku")
    private String sku;
    @SerializedName("purchase_title")
    private String purchaseTitle;
    @SerializedName("short_code")
    private String shortCode;
    /**
     * The JSON key "subs" lands in purchaseSubs.
     */
    @SerializedName("subs")
    private Subs purchaseSubs;
    /**
     * The JSON key "verify" fills purchaseVerify with the same Subs type.
     */
    @SerializedName("verify")
    private Subs purchaseVerify;
    @SerializedName("enable")
    private PurchaseEnable enable;


    /**
     * Parceler needs this no-arg constructor: read creates the empty object with it and injects
     * every field afterwards.
     */
    @ParcelConstructor
    public PaymentContent() {
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseTitle() {
        return purchaseTitle;
    }

    public void setPurchaseTitle(String purchaseTitle) {
        this.purchaseTitle = purchaseTitle;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public Subs getPurchaseSubs() {
        return purchaseSubs;
    }

    public void setPurchaseSubs(Subs purchaseSubs) {
        this.purchaseSubs = purchaseSubs;
    }

    public Subs getPurchaseVerify() {
        return purchaseVerify;
    }

    public void setPurchaseVerify(Subs purchaseVerify) {
        this.purchaseVerify = purchaseVerify;
    }

    public PurchaseEnable getEnable() {
        return enable;
    }

    public void setEnable(PurchaseEnable enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "PaymentContent{" +
                "sku='" + sku + '\'' +
                ", purchaseTitle='" + purchaseTitle + '\'' +
                ", shortCode='" + shortCode + '\'' +
                ", purchaseSubs=" + purchaseSubs +
                ", purchaseVerify=" + purchaseVerify +
                ", enable=" + enable +
                '}';
    }
}
