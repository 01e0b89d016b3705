/*
 * Abstract base for catalogue items that Gson fills from JSON keys given by @SerializedName.
 * Besides plain accessors it derives display text. A price is shown as grouped digits plus a unit,
 * or as fixed text when it is zero. Share text is built from the name, string resources and the
 * id, and a file-type string is chosen from the product type.
 */
package com.tallenex.educationalfilm.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tallenex.educationalfilm.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public abstract class Product {

    private static final String FILE_TYPE_MUSIC = "music";
    private static final String FILE_TYPE_GENERIC = "generic_file";
    private static final String TAG = Product.class.getSimpleName();
    @SerializedName("id")
    protected Long id;
    @SerializedName("name")
    protected String name;
    @SerializedName("product_type")
    protected ProductType type;
    @SerializedName("producer")
    protected Producer producer;
    @SerializedName("producer_name")
    protected String producerName;
    /**
     * Holds raw numeric payment codes from JSON as an int array, not PaymentType constants.
     */
    @SerializedName("payment_type")
    protected int[] paymentType;
    @SerializedName("price")
    protected int price;
    /**
     * Raw category numbers, kept apart from the fuller Category objects in categories.
     */
    @SerializedName("category")
    protected int[] category;
    @SerializedName("avatar")
    protected Avatar avatar;
    @SerializedName("feature_avatar")
    protected Avatar featureAvatar;
    @SerializedName("rank")
    protected float rank;
    @SerializedName("totalInstalled")
    protected int totalInstalled;
    @SerializedName("short_description")
    protected String shortDescription;
    @SerializedName("description")
    protected String description;
    @SerializedName("promotionalContainers")
    protected List<PromotionalContainer> promotionals;
    @SerializedName("is_purchased")
    protected boolean purchased;
    @SerializedName("comments")
    protected int commentNums;
    @SerializedName("is_bookmarked")
    protected boolean bookmarked;
    @SerializedName("sku")
    protected String sku;
    @SerializedName("category_model")
    protected List<Category> categories;
    @SerializedName("comments_summery")
    protected List<Rating> ratings;
    /**
     * Total views come in and are kept as text, not as a number.
     */
    @SerializedName("total_view")
    private String totalView;
    @SerializedName("price_unit")
    private String priceUnit;
    @SerializedName("is_special")
    private boolean isSpecial;

    /**
     * Zero price gives fixed text. Any other price is formatted with digit grouping, then a space
     * and priceUnit are appended.
     */
    public String getFormattedPrice() {

        String priceTxt;

        if (getPrice() == 0) {
            priceTxt = "رایگان";
        } else {
            // The "#,###" pattern groups thousands with the default locale's separator. For
            // example, 1500000 becomes "1,500,000" in an English locale, then " " plus the unit is
            // added.
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            priceTxt = decimalFormat.format(getPrice()) + " " + getPriceUnit();
        }

        return priceTxt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductType getType() {
        return type;
    }

    public void setType(ProductType type) {
        this.type = type;
    }

    public Producer getProducer() {
        return producer;
    }

    public void setProducer(Producer producer) {
        this.producer = producer;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public int[] getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int[] paymentType) {
        this.paymentType = paymentType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int[] getCategory() {
        return category;
    }

    public void setCategory(int[] category) {
        this.category = category;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    public Avatar getFeatureAvatar() {
        return featureAvatar;
    }

    public void setFeatureAvatar(Avatar featureAvatar) {
        this.featureAvatar = featureAvatar;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public int getTotalInstalled() {
        return totalInstalled;
    }

    public void setTotalInstalled(int totalInstalled) {
        this.totalInstalled = totalInstalled;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is false for either.
     */
    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PromotionalContainer> getPromotionals() {
        return promotionals;
    }

    public void setPromotionals(List<PromotionalContainer> promotionals) {
        this.promotionals = promotionals;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public int getCommentNums() {
        return commentNums;
    }

    public void setCommentNums(int commentNums) {
        this.commentNums = commentNums;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    public String getTotalView() {
        return totalView;
    }

    public void setTotalView(String totalView) {
        this.totalView = totalView;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getShareText(Context context) {
        String shareText = getName() + "\nhttp://" + context.getString(R.string.filter_domain) + context.getString(R.string.filter_prefix) + "/" + getId();
        // The full share text is logged at debug level on every call.
        Log.d(TAG, "getShareText: " + shareText);
        return shareText;
    }

    public boolean isSpecial() {
        return isSpecial;
    }

    public void setSpecial(boolean special) {
        isSpecial = special;
    }

    /**
     * Returns an empty string for any type not listed below. A null type makes the switch throw
     * NullPointerException, so type must be set before calling.
     */
    public String getFileType() {
        String type = "";
        switch (this.type) {

            case MOVIE:
                type = FILE_TYPE_MUSIC;
                break;
            case MUSIC:
                type = FILE_TYPE_MUSIC;
                break;
            case GENERIC_PRODUCT:
                // Only GENERIC_PRODUCT maps to the generic file string.
                type = FILE_TYPE_GENERIC;
                break;
        }
        return type;
    }


    @Override
    public String toString() {
        return "Product{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", producer=" + producer +
                ", producerName='" + producerName + '\'' +
                ", paymentType=" + Arrays.toString(paymentType) +
                ", price=" + price +
                ", category=" + Arrays.toString(category) +
                ", avatar=" + avatar +
                ", featureAvatar=" + featureAvatar +
                ", rank=" + rank +
                ", totalInstalled=" + totalInstalled +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", promotionals=" + promotionals +
                ", purchased=" + purchased +
                ", commentNums=" + commentNums +
                ", bookmarked=" + bookmarked +
                ", sku='" + sku + '\'' +
                ", categories=" + categories +
                ", ratings=" + ratings +
                ", totalView='" + totalView + '\'' +
                ", priceUnit='" + priceUnit + '\'' +
                ", isSpecial=" + isSpecial +
                '}';
    }

    /**
     * Like hasDescription, this treats a null and an empty short description the same way.
     */
    public boolean hasShortDescription() {
        return !TextUtils.isEmpty(shortDescription);
    }
}
