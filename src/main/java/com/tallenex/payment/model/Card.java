package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

/**
 * A bank card the user has paid with before, as the payment server lists it (masked number).
 */
public class Card {

    @SerializedName("id")
    private Long id;
    @SerializedName("card_number")
    private String cardNumber;
    @SerializedName("bank_avatar")
    private String bankAvatar;

    public Long getId() {
        return id;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankAvatar() {
        return bankAvatar;
    }
}
