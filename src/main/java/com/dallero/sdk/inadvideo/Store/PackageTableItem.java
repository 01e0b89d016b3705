/*
 * Plain data holder describing one tracked package record. It carries the package name, ad unit
 * and advertiser ids, a send URL, two time values and four status counters, each stored as an int.
 * It has no logic beyond getters, setters and toString, and nothing here limits the values the
 * setters accept.
 */
package com.dallero.sdk.inadvideo.Store;

public class PackageTableItem {

    private int id;
    private String packageName;
    /**
     * created_at is kept as a String, while date below is a separate int, so the two time values
     * are not converted into each other.
     */
    private String created_at;
    private String adUnitId;
    private int advId;
    private String sendUrl;
    private int date;
    /**
     * The four status values are plain ints, not booleans. The class does not limit them to any
     * range.
     */
    private int isSent;
    private int isInstalled;
    private int isRemoved;
    private int isRemoveSent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The parameter is called name, but it sets packageName.
     */
    public void setPackageName(String name) {
        this.packageName = name;
    }

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getIsInstalled() {
        return this.isInstalled;
    }

    public void setIsInstalled(int isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getIsSent() {
        return this.isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public int getIsRemoved() {
        return this.isRemoved;
    }

    public void setIsRemoved(int isRemoved) {
        this.isRemoved = isRemoved;
    }

    public int getIsRemoveSent() {
        return this.isRemoveSent;
    }

    public void setIsRemoveSent(int isRemoveSent) {
        this.isRemoveSent = isRemoveSent;
    }


    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public void setAdUnitId(String id) {
        this.adUnitId = id;
    }

    public String getSendUrl() {
        return sendUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes, except sendUrl, which is printed under the label
        // sendURL without quotes.
        return "PackageTableItem{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", created_at='" + created_at + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", advId=" + advId +
                ", sendURL=" + sendUrl +
                ", date=" + date +
                ", isSent=" + isSent +
                ", isInstalled=" + isInstalled +
                ", isRemoved=" + isRemoved +
                ", isRemoveSent=" + isRemoveSent +
                '}';
    }
}
