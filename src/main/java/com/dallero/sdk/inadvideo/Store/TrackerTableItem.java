/*
 * Plain holder for one stored tracker row: its row id, the ad and unit it belongs to, the tracker
 * link and type, and when it was created. InternalChecking groups these rows by ad id, makes one
 * TrackerHandler per ad, and hands it each row's link, type and id.
 */
package com.dallero.sdk.inadvideo.Store;

/*
* a row of TABLE_TRACKER_LIST: a tracker that was not sent when its ad was destroyed
* */
public class TrackerTableItem {

    private int id;
    private String adId;
    private String unitId;
    private String trackerLink;
    private int trackerType;
    private String created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getTrackerLink() {
        return trackerLink;
    }

    public void setTrackerLink(String trackerLink) {
        this.trackerLink = trackerLink;
    }

    public int getTrackerType() {
        return trackerType;
    }

    public void setTrackerType(int trackerType) {
        this.trackerType = trackerType;
    }

    /**
     * created_at has a setter but no getter, so it is never read back from this object.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
