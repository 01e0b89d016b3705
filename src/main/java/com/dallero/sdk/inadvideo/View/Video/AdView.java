/*
 * Runs one ad break inside the host's player view. The constructor builds the ad player with its
 * pause and loading overlays, and loadAd wires the controller and VAST model, starts the player,
 * stashes the host view's children and swaps in the ad views. AdView is both the injection
 * listener and the error listener of AdPlayer, so completion, skip, click, errors and destroy all
 * return through onViewInject. That method tears down the ad player, fades the host view out and
 * back in with its saved children, and re-prepares the user's media source.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.VastModel;
import com.dallero.sdk.inadvideo.InitVod;

public class AdView implements InjectionViewListener , AdPlayingError {
    private AdPlayer adPlayer;
    private PauseView pauseView;
    private LoadingView loadingView;
    private SimpleExoPlayerView userExoView;
    private View[] viewList;
    private boolean isViewSaved = false;
    private MainProcessor mainProcessor;
    private ControllerHandler videoController;

    public AdView(Activity mContext, MainProcessor mainProcessor) {
        this.mainProcessor = mainProcessor;

        //init
        adPlayer = new AdPlayer(mContext);
        pauseView = new PauseView(mContext);
        loadingView = new LoadingView(mContext);

        userExoView = InitVod.getUserExoView();

        //controller
        videoController = new ControllerHandler(mContext);

        adPlayer.setLoadingView(loadingView);
        adPlayer.setPauseView(pauseView);
        adPlayer.setErrorListener(this);
        adPlayer.setInjectionViewListener(this);
    }

    /**
     * The controller must be set on the player before setVastModel so the video parameters are
     * refreshed. initPlayer needs the model already set. The host's views are saved only after the
     * player is started.
     */
    public void loadAd(VastModel vast){
        MrLog.printLog(vast.toString());

        // set vastModel
        videoController.setVastModel(vast , mainProcessor);
        videoController.setAdPlayer(adPlayer);
        adPlayer.setController(videoController);
        adPlayer.setVastModel(vast);

        //start
        adPlayer.initPlayer();

        //add viwes to play in
        saveViews();
        addNewViews();
    }

    public boolean isProcessFinished() {
        return adPlayer.isProcessFinish();
    }

    public boolean isAdStarted() {
        return adPlayer.isAdStarted();
    }

    private void addNewViews() {
        adPlayer.attachToParent(userExoView);
        pauseView.attachToParent(userExoView);
        loadingView.attachToParent(userExoView);
    }

    /**
     * Saves children 0 to count-2 and drops the last; for example, with three children the first
     * two are kept. The isViewSaved flag tells onErrorOccurred whether viewList can be restored.
     */
    private void saveViews() {
        //keep all user views except the last one, then clear the parent
        int childViewCount = userExoView.getChildCount();
        viewList = new View[childViewCount - 1];
        for (int i = 0; i < childViewCount - 1; i++) {
            viewList[i] = userExoView.getChildAt(i);
        }
        userExoView.removeAllViews();
        isViewSaved = true;
    }

    public void playerStateChange(boolean shouldPlay) {
        if (adPlayer != null) {
            if (!adPlayer.isProcessFinish()) {
                adPlayer.playerStateChange(shouldPlay);
            }
        }
    }

    /**
     * Acts only while the ad player still holds an ExoPlayer. It pauses playback, then restores
     * the user's view without autoplay.
     */
    public void destroy() {
        if (adPlayer != null && userExoView != null) {
            if (adPlayer.getPlayer() != null){
                if (adPlayer.getPlayer().getPlayWhenReady()) {
                    adPlayer.getPlayer().setPlayWhenReady(false);
                }
                onViewInject(false);
                mainProcessor.changeAdState(true);
            }
        }
    }

    public void configurationChanged() {
        videoController.configurationChanged();
    }

    /**
     * Destroys the ad player only once, because destroy clears the player. Passing false for
     * autoplay means destroy receives mustDismissTracker true. Each fade lasts 300 ms. The saved
     * views are put back only after the fade-out, and the user's source is prepared after the
     * fade-in.
     */
    @Override
    public void onViewInject(final boolean shouldPlayUserExo) {
        if (adPlayer.getPlayer() != null) {
            adPlayer.setProcessFinish(true);
            adPlayer.destroy(!shouldPlayUserExo);
        }

        //anim
        userExoView.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                //remove ad views
                userExoView.removeAllViews();
                for (View view : viewList) {
                    userExoView.addView(view);
                }
                userExoView.animate().alpha(1f).setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        //prepare it
                        userExoView.getPlayer().prepare(mainProcessor.getUserMediaSource());
                        if (shouldPlayUserExo) {
                            //Play It
                            userExoView.getPlayer().setPlayWhenReady(true);
                        }
                    }
                });
            }
        });

        // The ad state change is reported straight away, without waiting for the animations.
        mainProcessor.changeAdState(true);
    }

    /**
     * If the host's views were already swapped out, they are restored with autoplay; otherwise
     * only the user's video is started, since viewList was never filled.
     */
    @Override
    public void onErrorOccurred(Exception exception) {
        videoController.onErrorOccurred();
        if (isViewSaved) {
            onViewInject(true);
        } else {
            InitVod.playUserVideo();
        }
    }
}
