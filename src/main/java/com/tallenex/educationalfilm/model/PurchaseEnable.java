/*
 * Holds four purchase flags that Gson reads from the upper-case JSON keys MCI, MTN, TCT and BAZAAR
 * into the private fields. Parceler copies the same fields by name when the object is parcelled.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
class PurchaseEnable {

    @SerializedName("MCI")
    private boolean mci;
    @SerializedName("MTN")
    private boolean mtn;
    @SerializedName("TCT")
    private boolean tct;
    @SerializedName("BAZAAR")
    private boolean bazaar;

    /**
     * Parceler builds instances through this no-argument constructor, which leaves every flag
     * false until it is set.
     */
    @ParcelConstructor
    public PurchaseEnable() {

    }

    public boolean isMci() {
        return mci;
    }

    public void setMci(boolean mci) {
        this.mci = mci;
    }

    public boolean isMtn() {
        return mtn;
    }

    public void setMtn(boolean mtn) {
        this.mtn = mtn;
    }

    public boolean isTct() {
        return tct;
    }

    public void setTct(boolean tct) {
        this.tct = tct;
    }

    public boolean isBazaar() {
        return bazaar;
    }

    public void setBazaar(boolean bazaar) {
        this.bazaar = bazaar;
    }

    @Override
    public String toString() {
        return "PurchaseEnable{" +
                "mci=" + mci +
                ", mtn=" + mtn +
                ", tct=" + tct +
                ", bazaar=" + bazaar +
                '}';
    }
}
