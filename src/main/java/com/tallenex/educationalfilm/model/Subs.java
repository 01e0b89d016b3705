/*
 * Holds four strings that Gson fills from the JSON keys named in @SerializedName. Subs$$Parcelable
 * parcels them field by field, and toString prints all four.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Default field serialization makes the wrapper reach these private fields reflectively by name,
 * so renaming a field means updating the matching string in Subs$$Parcelable.
 */
@Parcel
class Subs {

    @SerializedName("MCI")
    private String mci;

    @SerializedName("MTN")
    private String mtn;

    @SerializedName("TCT")
    private String tct;

    @SerializedName("BAZAAR")
    private String bazaar;


    /**
     * The no-argument constructor Parceler uses to create the instance before it injects the
     * fields.
     */
    @ParcelConstructor
    public Subs() {
    }

    public String getMci() {
        return mci;
    }

    public void setMci(String mci) {
        this.mci = mci;
    }

    public String getMtn() {
        return mtn;
    }

    public void setMtn(String mtn) {
        this.mtn = mtn;
    }

    public String getTct() {
        return tct;
    }

    public void setTct(String tct) {
        this.tct = tct;
    }

    public String getBazaar() {
        return bazaar;
    }

    public void setBazaar(String bazaar) {
        this.bazaar = bazaar;
    }

    @Override
    public String toString() {
        return "Subs{" +
                "mci='" + mci + '\'' +
                ", mtn='" + mtn + '\'' +
                ", tct='" + tct + '\'' +
                ", bazaar='" + bazaar + '\'' +
                '}';
    }
}
