/*
 * Lists the payment methods. Gson maps each constant from a JSON string such as "3" to CREDIT, and
 * each carries the same number in value. No constant uses 9, so "9" matches none.
 */
package com.tallenex.educationalfilm.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public enum PaymentType {
    @SerializedName("0")
    NONE(0), @SerializedName("1")
    MCI_VAS(1), @SerializedName("2")
    SHAPARAK(2), @SerializedName("3")
    CREDIT(3), @SerializedName("4")
    MAGIC_CREDIT(4), @SerializedName("5")
    CHARKHUNE(5), @SerializedName("6")
    TCT(6), @SerializedName("7")
    RAAD(7), @SerializedName("8")
    CAFEBAZAAR(8), @SerializedName("10")
    FINO(10), @SerializedName("11")
    MCI_SMS(11), @SerializedName("12")
    MTN_SMS(12), @SerializedName("13")
    HAMRAHCARD(13);

    /**
     * Enum constants are single shared instances, so setValue changes the number that every holder
     * of that constant sees.
     */
    int value;

    PaymentType(int i) {
        value = i;
    }

    PaymentType() {
        value = 0;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }


}
