/*
 * Keeps one shared instance that records whether an ad request is in progress, plus the latest
 * context, the user's media source and the last ad unit received. Call getInstance first, because
 * the instance methods read and write through the static ourInstance rather than through their own
 * fields. startProcess sets the busy flag and hands off to RequestHandler. changeAdState and
 * changeProcessStatus clear that flag, and changeAdState(false) also removes the view through
 * InitVod.
 */
package com.dallero.sdk.inadvideo.Base;

import android.content.Context;

import com.google.android.exoplayer2.source.MediaSource;
import com.dallero.sdk.inadvideo.Connections.AD.AdUnit;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.InitVod;

public class MainProcessor {

    /**
     * Stays null until the first getInstance call and is never reset afterwards.
     */
    private static MainProcessor ourInstance = null;
    private Context baseActivity;
    /**
     * Guards against overlapping requests; it is true from startProcess until a callback clears
     * it.
     */
    private boolean isProcessRun = false;
    private MediaSource userMediaSource;
    private AdUnit mAdunit;

    private MainProcessor() {
    }

    /*
    * Return singleton instance , everywhere need to check is app run or
    * no , we get running tag from this class
    * */
    synchronized public static MainProcessor getInstance(Context activity) {

        if (ourInstance == null) {
            ourInstance = new MainProcessor();
            MrLog.printLog("singleton is null");
        }
        // Replaced on every call, so the next request uses the context of the most recent caller.
        ourInstance.baseActivity = activity;

        return ourInstance;
    }

    /*
    * this method start request and get videoUrl or fails
    * this method must run after singleton check*/
    public void startProcess(String adUnitId) {

        // A second call while a request is running does not queue another request; it removes the
        // view instead.
        if (!ourInstance.isProcessRun) {

            // Set before requestAd so that a re-entrant call during the request takes the else
            // branch.
            ourInstance.isProcessRun = true;
            RequestHandler.requestAd(ourInstance.baseActivity, adUnitId, ourInstance);
        }else {
            InitVod.removeView();
        }

    }

    public void setUserMediaSource(MediaSource userMediaSource) {

        ourInstance.userMediaSource = userMediaSource;

    }

    public boolean isProcessRun() {

        return ourInstance.isProcessRun;

    }

    /**
     * Reads its own field, unlike the other members, which go through ourInstance; once the
     * singleton exists these are the same object.
     */
    public MediaSource getUserMediaSource() {
        return userMediaSource;
    }

    /**
     * A false status removes the view first, and the busy flag is cleared whatever the status; a
     * true status only clears the flag.
     */
    public void changeAdState(boolean status) {

        if (!status)
            InitVod.removeView();

        if (ourInstance != null && ourInstance.isProcessRun) {
            ourInstance.isProcessRun = false;
        }
    }

    public void setmAdunit(AdUnit adunit) {
        ourInstance.mAdunit = adunit;
    }

    /**
     * Sets the flag directly and leaves the view alone.
     */
    public void changeProcessStatus(boolean status) {
        ourInstance.isProcessRun = status;
    }
}
