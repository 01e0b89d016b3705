/*
 * Static holder for the AdView currently in use. Player state and configuration changes are
 * forwarded to it while it exists. destroy stops the processor, tears the view down and clears the
 * reference. load creates a new AdView only while the MainProcessor reports a running process.
 */
package com.dallero.sdk.inadvideo.ADView;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.VastModel;
import com.dallero.sdk.inadvideo.Connections.System.InternalChecking;
import com.dallero.sdk.inadvideo.View.Video.AdView;

public class VodController {

    public static AdView adView;

    /**
     * State changes are passed on only while the ad's process has not finished.
     */
    public static void playerStateChange(boolean playWhenReady) {
        if (adView != null)
            if (!adView.isProcessFinished())
                adView.playerStateChange(playWhenReady);
    }

     public static void configurationChanged(){
         if (adView != null)
             adView.configurationChanged();
     }

    /**
     * True only when an ad view exists, its ad has started and its process has finished.
     */
    public static boolean isProcessFinish() {
        return adView != null && adView.isAdStarted() && adView.isProcessFinished();
    }

    /**
     * Marks the processor stopped before destroying the view, and nulls the reference so later
     * forwards become no-ops.
     */
    public static void destroy(Context context) {
        MrLog.printLog("VOD Controller Destroy", Log.INFO);
        MainProcessor.getInstance(context).changeProcessStatus(false);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        InternalChecking.doOnBackPressed(context);
    }

    public void load(Activity activity,MainProcessor mainProcessor, VastModel vm) {
        // When the process is not running, no view is built and the ad state is set to false
        // instead.
        if (mainProcessor.isProcessRun()) {
           adView= new AdView(activity, mainProcessor);
            adView.loadAd(vm);
        }else mainProcessor.changeAdState(false);
    }
}
