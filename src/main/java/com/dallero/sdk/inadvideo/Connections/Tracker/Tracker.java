/*
 * Holds one tracking event for TrackerHandler to send: the URL to request, an event type from the
 * TRACK_ constants below, and an id that stays 0 unless set.
 */
package com.dallero.sdk.inadvideo.Connections.Tracker;

public class Tracker {

    /**
     * TRACK_COMPLETE, TRACK_SKIP, TRACK_CLICK and TRACK_ERROR are the types TrackerHandler treats
     * as ending the ad.
     */
    public static final int TRACK_IMPRESSION = 1;
    public static final int TRACK_START = 2;
    public static final int TRACK_FIRST_QUARTILE = 3;
    public static final int TRACK_MIDPOINT = 4;
    public static final int TRACK_THIRD_QUARTILE = 5;
    public static final int TRACK_COMPLETE = 6;
    public static final int TRACK_SKIP = 7;
    public static final int TRACK_MUTE = 8;
    public static final int TRACK_UNMUTE = 9;
    public static final int TRACK_CLICK = 10;
    public static final int TRACK_ERROR = 11;

    private String trackerLink;
    private int trackerType;
    private int id = 0;

    public void setTrackerLink(String trackerLink) {
        this.trackerLink = trackerLink;
    }

    public void setTrackerType(int trackerType) {
        this.trackerType = trackerType;
    }

    public String getTrackerLink() {
        return trackerLink;
    }

    public int getTrackerType() {
        return trackerType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
