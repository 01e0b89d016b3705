/*
 * Holds one payment as read from JSON through Gson, with @SerializedName mapping the response keys
 * onto fields. The presenter reads the trace number and public key to submit a payment, the card
 * list to offer saved cards, and the paid and verified flags to decide the outcome. When a key is
 * absent from the JSON, the object field stays null and the boolean flags stay false.
 */
package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pay {

    /**
     * Sent back to startPay to identify which payment is being submitted.
     */
    @SerializedName("trace_number")
    private String traceNumber;
    @SerializedName("title")
    private String appTitle;
    @SerializedName("avatar")
    private String appAvatar;
    /**
     * Base64 X.509 RSA key that the presenter uses to encrypt the card body.
     */
    @SerializedName("public_key")
    private String publicKey;
    @SerializedName("card_list")
    private List<Card> cards;
    /**
     * Paid and verified together means an already completed payment, paid alone means success, and
     * unpaid means the payment is still open.
     */
    @SerializedName("paid_status")
    private boolean paid;
    @SerializedName("verify_status")
    private boolean verified;
    @SerializedName("result")
    private PayResult result;

    public String getTraceNumber() {
        return traceNumber;
    }

    public void setTraceNumber(String traceNumber) {
        this.traceNumber = traceNumber;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppAvatar() {
        return appAvatar;
    }

    public void setAppAvatar(String appAvatar) {
        this.appAvatar = appAvatar;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public PayResult getResult() {
        return result;
    }

    public void setResult(PayResult result) {
        this.result = result;
    }

    /**
     * Includes the public key and the card list; the presenter writes this string to the log.
     */
    @Override
    public String toString() {
        return "Pay{" +
                "traceNumber='" + traceNumber + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", appAvatar='" + appAvatar + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", cards=" + cards +
                ", paid=" + paid +
                ", verified=" + verified +
                ", result=" + result +
                '}';
    }
}
