/*
 * Holds one purchase record filled from JSON through the SerializedName keys, and is marked
 * @Parcel so Transaction$$Parcelable can copy its fields by name. Besides plain accessors, it
 * offers display helpers: the price as text, dates rendered through ShamsiCalendar after a
 * localized title, and a success check against one fixed status code.
 */
package com.tallenex.educationalfilm.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.util.ShamsiCalendar;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class Transaction {
    /**
     * The only status that isSuccessful treats as success. Any other code, including the default
     * 0, counts as not successful.
     */
    private static final int STATUS_CODE_SUCCESS_STATUS = 10;

    /**
     * Gson fills these fields from the JSON keys named in the annotations. The Java field names
     * are also the strings the parcel wrapper uses, so a rename has to be made in both places.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("purchase_type")
    private PaymentType paymentType;
    @SerializedName("target_type")
    private TargetType targetType;
    @SerializedName("product_title")
    private String targetTitle;
    @SerializedName("price")
    private int price;
    @SerializedName("created_time")
    private Date createdDate;
    @SerializedName("expire_time")
    private Date expireTime;
    @SerializedName("auto_recharge")
    private boolean autoRecharge;
    @SerializedName("status")
    private int status;
    @SerializedName("status_message")
    private String statusMessage;

    /**
     * The parcel wrapper creates instances with this no-argument constructor before it sets the
     * fields.
     */
    public Transaction() {
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "id=" + id +
                ", paymentType=" + paymentType +
                ", targetType=" + targetType +
                ", targetTitle='" + targetTitle + '\'' +
                ", price=" + price +
                ", createdDate=" + createdDate +
                ", expireTime=" + expireTime +
                ", autoRecharge=" + autoRecharge +
                ", status=" + status +
                ", statusMessage='" + statusMessage + '\'' +
                '}';
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PaymentType getPaymentType() {
        return this.paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public TargetType getTargetType() {
        return this.targetType;
    }

    public void setTargetType(TargetType targetType) {
        this.targetType = targetType;
    }

    public String getTargetTitle() {
        return this.targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public int getPrice() {
        return this.price;
    }

    public String getFormattedPrice() {
        // Gives plain decimal text with no grouping or currency, for example 15000 becomes
        // "15000".
        return "" + price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public String getFormattedCreatedDate(Context context) {
        // Uses the localized created-date title from resources as the prefix. An unset date gives
        // an empty string.
        return getFormattedDate(this.createdDate, context.getString(R.string.title_transaction_created_date));
    }

    public String getFormattedExpireDate(Context context) {
        // Works the same way as the created date, but uses expireTime and the expire-date title.
        return getFormattedDate(this.expireTime, context.getString(R.string.title_transaction_expire_date));
    }

    /**
     * Joins the title with ShamsiCalendar's date, strMonth and year, separated by spaces. For a
     * null date the title is dropped too and "" is returned.
     */
    private String getFormattedDate(Date date, String title) {
        String formattedDate = "";
        if (date != null) {
            ShamsiCalendar shamsiDate = new ShamsiCalendar(date);
            formattedDate = title + shamsiDate.date + " " + shamsiDate.strMonth + " " + shamsiDate.year;
        }

        return formattedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isAutoRecharge() {
        return this.autoRecharge;
    }

    public void setAutoRecharge(boolean autoRecharge) {
        this.autoRecharge = autoRecharge;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Compares status against the single success code, so for example a status of 10 gives true
     * and 11 gives false.
     */
    public boolean isSuccessful() {
        return status == STATUS_CODE_SUCCESS_STATUS;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
