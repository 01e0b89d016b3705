/*
 * Entry point for the host app. One shared instance holds the latest activity plus the host's
 * player view and media source. setToken stores the token through RequestHandler, and showAd
 * checks inputs before handing off to InitVod and MainProcessor. setToken must come before showAd,
 * because validateInputs throws when no token is stored. setUserExoPLayer must also come first,
 * because InitVod's loading overlay is added to that view.
 */
package com.dallero.sdk.inadvideo.ADView;

import android.app.Activity;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.InitVod;
import com.dallero.sdk.inadvideo.Store.Configs;
import com.dallero.sdk.inadvideo.Store.DataStore;
import com.dallero.sdk.inadvideo.Store.Utils;

public class Dallero {

    /* private data*/
    private static Dallero instance = null;
    private SimpleExoPlayerView userExoPLayer;
    private MediaSource mediaSource;
    private Activity mBaseActivity;

    /**
     * private constructor to avoid client applications to use constructor
     */
    private Dallero() {
    }

    /**
     * Creates the single instance lazily under synchronization. It replaces the stored activity on
     * every call, so all later calls use the most recently passed activity.
     */
    public static synchronized Dallero newInstance(Activity activity)
    {
        if(activity == null)
            throw new IllegalArgumentException("activity must not null");
        if (instance == null)
        {
            instance = new Dallero();
        }
        instance.mBaseActivity = activity;
        return instance;
    }

    /* public methods*/

    /**
     * This method sets a UI player for dallero
     * @param userExoView
     * @param mediaSource
     */
    public void setUserExoPLayer(SimpleExoPlayerView userExoView, MediaSource mediaSource) {
        if (instance != null) {
            instance.userExoPLayer = userExoView;
            instance.mediaSource = mediaSource;
        }
    }

    /**
     * This method sets the token
     * @param token
     */
    public void setToken(String token) {
        // Only an empty token is rejected here; any other value is passed to
        // RequestHandler.initData with the current activity.
        if("".equalsIgnoreCase(token))
            throw new IllegalArgumentException("token must not null.");
        RequestHandler.initData(mBaseActivity,token);
    }

    public void showAd(String adUnitId) {
        if(validateInputs(mBaseActivity,adUnitId))
            createNewAd(adUnitId);
    }

    public String getDalleroVersion() {
        return Configs.DalleroSDKVersion;
    }

    public void setTestEnable(boolean isTestEnable) {
        DataStore.setTestMode(instance.mBaseActivity,isTestEnable);
    }

    /* private methods*/
    private void createNewAd(String adUnitId) {
        // initialize stores the player and source and shows the loading overlay before
        // startProcess begins the ad flow.
        MainProcessor mMainProcessor = MainProcessor.getInstance(mBaseActivity);
        InitVod.initialize(mBaseActivity,userExoPLayer,mediaSource,mMainProcessor);
        mMainProcessor.startProcess(adUnitId);
    }

    /**
     * Never returns false: it either returns true or throws. It checks the activity, then the ad
     * unit id, then the stored token, in that order.
     */
    private boolean validateInputs(Activity activity,String adUnitId) {
        if(activity != null)
        {
            if(!Utils.stringIsEmpty(adUnitId))
            {
                if (!"".equals(DataStore.getToken(activity))) {
                    return true;
                }
                else throw new IllegalArgumentException(
                        "token not set. please use setToken() method first");
            }
            else throw new IllegalArgumentException("adUnitId must not null.");
        }
        else throw new IllegalArgumentException(
                    "activity must not null. check your activity parameter passed in the method.");
    }
}
