/*
 * Keeps the host's player view and media source in static fields and shows a loading overlay on
 * top of that view while an ad is prepared. Later it removes the overlay and restarts the host's
 * own media. initialize must run before removeView or playUserVideo, and it also passes the source
 * to MainProcessor.
 */
package com.dallero.sdk.inadvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.View.Defined.Progress.style.Circle;
import com.dallero.sdk.inadvideo.View.Defined.ViewSizes;

public class InitVod {

    /**
     * Shared static state, overwritten by each initialize call and read by the removal methods.
     */
    private static Context mContext;
    private static SimpleExoPlayerView mUserExoView;
    private static MediaSource mSource;
    private static LinearLayout linBackOfPrg;

    public static void initialize(Context context, SimpleExoPlayerView userExoView, MediaSource mediaSource, MainProcessor mainProcessor) {
        mContext        = context;
        mUserExoView    = userExoView;
        mSource 	    = mediaSource;
        mainProcessor.setUserMediaSource(mediaSource);
        showLoading();
    }

    private static void showLoading() {
        linBackOfPrg = new LinearLayout(mContext);
        linBackOfPrg.setGravity(Gravity.CENTER);
        linBackOfPrg.setBackgroundColor(Color.parseColor("#9f000000"));
        // Making the overlay clickable lets it consume touches, so they do not reach the player
        // beneath it.
        linBackOfPrg.setClickable(true);
        int prgSize = 48;
        ProgressBar prg = new ProgressBar(mContext);
        // The 48 size is scaled by ViewSizes.scaleDimension before it is used for both width and
        // height of the spinner.
        prgSize = ViewSizes.scaleDimension(mContext,prgSize);
        FrameLayout.LayoutParams prgParam = new FrameLayout.LayoutParams(prgSize,prgSize);
        prg.setLayoutParams(prgParam);
        Circle circle = new Circle();
        circle.setColor(Color.parseColor("#4eba6d"));
        prg.setIndeterminateDrawable(circle);
        linBackOfPrg.addView(prg);
        // The overlay becomes the last child of the player view, which playUserVideo relies on.
        mUserExoView.addView(linBackOfPrg);
    }

    public static SimpleExoPlayerView getUserExoView(){
        return mUserExoView;
    }

    /**
     * Removes exactly the overlay stored in linBackOfPrg, and throws when no player view was set.
     */
    public static void removeView() {
        if (mUserExoView != null){
            mUserExoView.removeView(linBackOfPrg);
            // View.isAttachedToWindow exists from API 19 (KITKAT), so ViewCompat supplies the same
            // check on older versions.
            boolean isAttachedToWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? mUserExoView.isAttachedToWindow() : ViewCompat.isAttachedToWindow(mUserExoView);
            if(isAttachedToWindow) {
                // The host source is prepared and played only while the view is attached to a
                // window.
                mUserExoView.getPlayer().prepare(mSource);
                mUserExoView.getPlayer().setPlayWhenReady(true);
            }
        }else throw new IllegalArgumentException (
                "User ExoPlayer is NUll. Call the setUserExoPLayer() method in the Dallero class before.");
    }

    /**
     * Removes whatever view is currently the last child, which is the overlay only if nothing was
     * added after it. Unlike removeView, a missing player view is silently ignored.
     */
    public static void playUserVideo(){

        if(mUserExoView != null){
            mUserExoView.removeViewAt(mUserExoView.getChildCount()-1);
            boolean isAttachedToWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? mUserExoView.isAttachedToWindow() : ViewCompat.isAttachedToWindow(mUserExoView);
            if(isAttachedToWindow) {
                mUserExoView.getPlayer().prepare(mSource);
                mUserExoView.getPlayer().setPlayWhenReady(true);
            }
        }
    }
}
