/*
 * Plays a video ad from the VAST model's HLS link in its own ExoPlayer view, which is layered into
 * the host's player view, and turns player and user events into tracker calls and hand-back
 * requests. The owner must set the loading view, pause view, error listener, injection listener,
 * controller and VAST model before initPlayer, because initPlayer and the player callbacks
 * dereference them. Playback counts as an ad start only on the first READY state while the view is
 * attached and the process is not finished. Completion, skip and click end in
 * InjectionViewListener.onViewInject; load and playback errors go to the AdPlayingError listener.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.VastModel;
import com.dallero.sdk.inadvideo.Connections.Tracker.Tracker;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;
import com.dallero.sdk.inadvideo.View.Specs.ActionMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Listens to ExoPlayer state changes through Player.EventListener, and serves as the
 * AdActionListener that the pause view and controller call for toggle, skip, click and complete.
 */
public class AdPlayer implements Player.EventListener ,AdActionListener {
    private VastModel vastModel;
    private PauseView pauseView;
    private LoadingView loadingView;
    private Activity mContext;
    private SimpleExoPlayerView dalleroExoView;
    private ControllerHandler controllerHandler;
    /**
     * isBuffering blocks tap toggles while loading; isAdStarted makes the start sequence in
     * onPlayerStateChanged run once; isProcessFinished, set on completion or click or by the
     * owner, stops a later READY state from starting the ad again.
     */
    private boolean isBuffering = false , isAdStarted = false , isAdClick = false ,isProcessFinished = false;
    private InjectionViewListener injectionViewListener;
    private AdPlayingError errorListener;
    private SimpleExoPlayer player;
    private Handler handler;
    private MainProcessor mainProcessor;
    /**
     * The view turns off ExoPlayer's built-in controller, artwork and controller auto-show, so the
     * separately attached pause, loading and controller views are the only UI; keep-screen-on
     * holds the display awake while the ad view is shown.
     */
    AdPlayer(Activity context) {
        //Context
        this.mContext = context;

        //ExoPlayer
        dalleroExoView = new SimpleExoPlayerView(mContext);
        dalleroExoView.requestFocus();
        dalleroExoView.setUseController(false);
        dalleroExoView.setKeepScreenOn(true);
        dalleroExoView.setUseArtwork(false);
        dalleroExoView.setControllerAutoShow(false);
        dalleroExoView.setControllerHideOnTouch(false);

        mainProcessor = MainProcessor.getInstance(context);
    }

    void attachToParent(ViewGroup parent) {
        parent.addView(dalleroExoView);
    }

    /**
     * Requires vastModel to be set, because its ad link is parsed here, and requires errorListener
     * for load failures. The Handler is created on the calling thread, so this must run on a
     * thread with a Looper; HLS media source events are delivered through it.
     */
    void initPlayer() {
        TrackSelection.Factory videoTrackSelectionFactory =
                new TrackSelection.Factory() {
                    @Override
                    public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
                        // for automatic setting
                        return null;
                    }
                };

        handler = new Handler();

        // Create the player
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // The player is built from the context and the track selector wrapping the factory above.
        player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, "DALLERO"));

        // This is the MediaSource representing the media to be played.
        MediaSource hlsSource = new HlsMediaSource(Uri.parse(vastModel.getAdHref()), dataSourceFactory, handler,new AdaptiveMediaSourceEventListener() {
            @Override
            public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                // Logs each segment load with the data type, track type and selection reason
                // passed through Converter, substituting NULL for a missing format or selection
                // data.
                MrLog.printLog("onLoadStarted() with: " +
                        "dataSpec = [" + dataSpec.toString() + "], " +
                        "dataType = [" + Converter.getDataType(dataType) + "], " +
                        "trackType = [" + Converter.getTrackType(trackType) + "], " +
                        "trackFormat = [" + (null != trackFormat ? trackFormat.toString() : "NULL") + "], " +
                        "trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason) + "], " +
                        "trackSelectionData = [" + (null == trackSelectionData ? "NULL" : trackSelectionData) + "], " +
                        "mediaStartTimeMs = [" + mediaStartTimeMs + "], " +
                        "mediaEndTimeMs = [" + mediaEndTimeMs + "], " +
                        "elapsedRealtimeMs = [" + elapsedRealtimeMs + "]", 1);
            }

            @Override
            public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

            }

            @Override
            public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

            }

            @Override
            public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
                // Any segment load failure, cancelled or not, is forwarded as an IOException to
                // the owner's error listener.
                errorListener.onErrorOccurred(error);
            }

            @Override
            public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

            }

            @Override
            public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

            }
        });

        //set ExoPlayer visual
        dalleroExoView.setPlayer(player);

        // Prepare the player with the source
        player.prepare(hlsSource);

        //set Player Listener
        player.addListener(this);
    }

    /**
     * Does nothing before initPlayer or after destroy, when the player is null. Otherwise the
     * pause view is switched first, then playWhenReady follows shouldPlay.
     */
    public void playerStateChange(boolean shouldPlay){
        if (getPlayer() != null){
            boolean isPlaying = shouldPlay;
            MrLog.printLog("first of isPlaying , should play->" + shouldPlay,Log.INFO);
            if (isPlaying){
                pauseView.play();
            }else {
                pauseView.pause();
            }
            player.setPlayWhenReady(isPlaying);
        }
    }

    //Player Events
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only READY, BUFFERING and ENDED have effects here; IDLE and any other state are ignored.
        switch (playbackState) {
            case Player.STATE_READY:

                //dismiss loading view
                loadingView.stopLoading();
                // Every READY clears the buffering state, including READY after a mid-ad rebuffer,
                // so taps can toggle again.
                isBuffering = false;
                controllerHandler.setBuffering(false);

                //check if it is ready to play AD
                if (checkValidityState()) {
                    //Ad is loaded and should play
                    isAdStarted = true;

                    //add controller
                    controllerHandler.attachToParent(dalleroExoView);

                    //register impression
                    controllerHandler.addTracker(vastModel.getTrackImpression(), Tracker.TRACK_IMPRESSION);

                    //register on touches
                    registerPlayerAction();
                    registerControllerAction();

                    //play player
                    playerStateChange(true);
                    // The controller is started only after playback has been requested, once per
                    // ad because isAdStarted is now true.
                    controllerHandler.start();
                }else {
                    // Reached when READY does not start the ad, for example after rebuffering once
                    // the ad has started, or after the process has been marked finished.
                    MrLog.printLog("isAdStarted->" + isAdStarted +
                            ", isProcessFinished->" + isProcessFinished);
                }
                break;
            // Shows the loading overlay and sets isBuffering, which makes the touch handler ignore
            // taps until the next READY.
            case Player.STATE_BUFFERING:

                //Buffer View
                loadingView.startLoading();
                isBuffering = true;
                controllerHandler.setBuffering(true);
                break;
            // Finishing playback hands off through onComplete, then falls through into the idle
            // case, which only breaks.
            case Player.STATE_ENDED:

                //on Finished
                onComplete();
            case Player.STATE_IDLE:
            default:
                break;
        }
    }

    /**
     * The ad may start only if it has not started yet, the process is not finished, and the view
     * is in a window. On API 19 and above the view is queried directly; on older versions
     * ViewCompat is used. A null view counts as not attached.
     */
    private boolean checkValidityState() {
        boolean isAttachedToWindow = false;
        if (dalleroExoView != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                isAttachedToWindow = dalleroExoView.isAttachedToWindow();
            }else {
                isAttachedToWindow = ViewCompat.isAttachedToWindow(dalleroExoView);
            }
        }
        return !isAdStarted && !isProcessFinish() && isAttachedToWindow;
    }

    private void registerControllerAction() {
        controllerHandler.registerActions();
    }

    /**
     * Touches are consumed by always returning true. Only ACTION_DOWN toggles playback, and only
     * once the controller reports it is loaded and the player is not buffering.
     */
    private void registerPlayerAction() {
        dalleroExoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
                    if (controllerHandler.isControllerLoad()){
                        //just if user Ad loaded
                        if (!isBuffering)
                            toggle();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Playback errors reach the same error listener as HLS load errors.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        errorListener.onErrorOccurred(error);
    }

    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    //MAIN METHOD
    void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Registers this player as the pause view's action listener and shows the playing state
     * straight away.
     */
    void setPauseView(PauseView pauseView) {
        this.pauseView = pauseView;
        pauseView.setAdActionListener(this);
        pauseView.play();
    }

    public void setProcessFinish(boolean processFinished) {
        this.isProcessFinished = processFinished;
    }

    public boolean isProcessFinish(){
        return this.isProcessFinished;
    }

    public boolean isAdStarted() {
        return this.isAdStarted;
    }

    void setInjectionViewListener(InjectionViewListener injectionViewListener) {
        this.injectionViewListener = injectionViewListener;
    }

    /**
     * Registers this player as the controller's action listener, so skip, click and complete from
     * the controller come back here.
     */
    void setController(ControllerHandler videoController) {
        this.controllerHandler = videoController;
        controllerHandler.setAdActionListener(this);
    }

    /**
     * The controller's video parameters are refreshed only if a controller is already set, so
     * setController has to be called first.
     */
    void setVastModel(VastModel vast) {
        this.vastModel = vast;
        if (controllerHandler != null) controllerHandler.setVideoParams();
    }

    /**
     * Stops and releases the ExoPlayer and clears the field, so getPlayer returns null afterwards.
     * A skip tracker is then added before the controller is destroyed, with mustDismissTracker
     * passed through.
     */
    void destroy(boolean mustDismissTracker) {
        MrLog.printLog("Ad Player Destroy!");
        if (getPlayer() != null){
            if (getPlayer().getPlayWhenReady()){
                getPlayer().setPlayWhenReady(false);
            }
        }
        if (getPlayer() != null){
            getPlayer().release();
            player = null;
        }
        if (controllerHandler != null){
            controllerHandler.addTracker(vastModel.getTrackSkip() , Tracker.TRACK_SKIP);
            controllerHandler.destroy(mustDismissTracker);
        }
    }

    public void setErrorListener(AdPlayingError errorListener) {
        this.errorListener = errorListener;
    }

    //GET METHODS
    SimpleExoPlayerView getDalleroExoView() {
        return dalleroExoView;
    }

    /**
     * Returns null before initPlayer and after destroy; callers check for that before using it.
     */
    synchronized SimpleExoPlayer getPlayer(){
        return player;
    }

    /**
     * Flips playWhenReady and sets the pause view from the previous value: if it was playing, the
     * view shows paused. With no player, isPlaying stays false and the pause view is set to play.
     */
    @Override
    public void toggle() {
        boolean isPlaying = false;
        if (getPlayer() != null){
            isPlaying = getPlayer().getPlayWhenReady();
            getPlayer().setPlayWhenReady(!isPlaying);
        }
        if (isPlaying){
            pauseView.pause();
        }else {
            pauseView.play();
        }
    }

    /**
     * After the skip tracker is added, the user's player is restored and autoplays, because true
     * is passed.
     */
    @Override
    public void onSkip() {
        //send skip metric
        controllerHandler.addTracker(vastModel.getTrackSkip(), Tracker.TRACK_SKIP);

        //inject the userExo
        injectionViewListener.onViewInject(true);
    }

    /**
     * The click tracker and the package record are written before the ad is torn down. The user's
     * player is restored without autoplay before the link opens, so the video stays paused while
     * the user is away.
     */
    @Override
    public void onClick() {
        //send click metric
        controllerHandler.addTracker(vastModel.getTrackClick(), Tracker.TRACK_CLICK);

        //insert package
        insertPackageTracker();

        //its done with ad
        setProcessFinish(true);

        //destroy controller
        controllerHandler.finish();

        //restore the user player
        injectionViewListener.onViewInject(false);

        //do action
        ActionMapper.doActions(mContext, ActionMapper.ACTION_OPEN_LINK,
                vastModel.getAdClicklink(), null, vastModel.getAdPackageName());
    }

    /**
     * The complete tracker is added, the controller is finished, and the user's player is restored
     * with autoplay.
     */
    @Override
    public void onComplete() {
        //this is the end
        isProcessFinished = true;

        //Traker complete
        controllerHandler.addTracker(vastModel.getTrackComplete(), Tracker.TRACK_COMPLETE);

        //kill the controller
        controllerHandler.finish();

        //restore the user player
        injectionViewListener.onViewInject(true);
    }

    /**
     * Runs only when the package name is non-empty. The ad ID must be a decimal integer string;
     * otherwise parseInt throws and the rest of onClick does not run.
     */
    private void insertPackageTracker() {
        if (!"".equals(vastModel.getAdPackageName())){
            // yyyyMMdd parses to an eight-digit int equal to year*10000 + month*100 + day, so
            // stored dates compare in calendar order.
            String format = new SimpleDateFormat("yyyyMMdd").format(new Date());

            PackageTableItem packageTableItem = new PackageTableItem();
            packageTableItem.setAdvId(Integer.parseInt(vastModel.getAdID()));
            packageTableItem.setAdUnitId(vastModel.getAdUnitId());
            packageTableItem.setPackageName(vastModel.getAdPackageName());
            packageTableItem.setSendUrl(vastModel.getTrackInstall());
            packageTableItem.setDate(Integer.parseInt(format));
            // The created-at text uses an unpadded month, unlike the padded date field above.
            packageTableItem.setCreated_at(new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date()));

            MySqliteHandler db = new MySqliteHandler(mContext);
            db.tryToInsertNewPackage(packageTableItem);
        }
    }
}
