/*
 * Plays an HLS video ad inside the host app's player view, then hands playback back to the host's
 * own media. load() stashes the host view's children, adds a second player view, a loading overlay
 * and a play icon, and starts preparing the ad stream. On the first READY state the bottom
 * controller is built, impression and start trackers are queued, and a background thread starts
 * that ticks about once a second. The thread runs the skip countdown, updates progress, queues
 * quartile and complete trackers, and sends queued trackers one at a time; it shares
 * lastTrackStatus with the network callbacks. Skipping, the stream ending, resuming after a click,
 * or an error restores the saved views and restarts the host media source.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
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
import com.dallero.sdk.inadvideo.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.VastModel;
import com.dallero.sdk.inadvideo.Connections.Network.CheckInternetAccess;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Connections.Network.NetworkStateListener;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Connections.Tracker.Tracker;
import com.dallero.sdk.inadvideo.InitVod;
import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.View.Defined.Expandable.ExpandableLayoutListener;
import com.dallero.sdk.inadvideo.View.Defined.Progress.style.Circle;
import com.dallero.sdk.inadvideo.View.Defined.ViewSizes;
import com.dallero.sdk.inadvideo.View.Specs.ActionMapper;
import com.dallero.sdk.inadvideo.View.Specs.UIHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered on the ad player as its event listener; only the state-change and error callbacks
 * act, and the other overrides are empty.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VodView implements Player.EventListener {
  
  private Activity mContext;
  private VastModel vastModel;
  private MainProcessor mainProcessor;
  /**
   * Host player view taken from InitVod; its children are stashed during load and put back by
   * injectViews.
   */
  private SimpleExoPlayerView userExoView;
  /**
   * Player view for the ad, created in load without ExoPlayer's built-in controls and added into
   * userExoView.
   */
  private SimpleExoPlayerView dalleroExoView;
  private SimpleExoPlayer player;
  /**
   * Null until the first READY state builds it, which is why configurationChanged checks it before
   * use.
   */
  private DalleroVideoController dalleroController;
  /**
   * Children of userExoView saved by saveViews and re-added in the same order by injectViews.
   */
  private View[] viewList;
  /**
   * Turns true when the skip countdown reaches zero; it enables the skip click and stops further
   * countdown decrements.
   */
  private boolean isTimeToSkip = false;
  /**
   * Public stop flag for the loop in videoTimeThread; the loop exits on the tick after it becomes
   * true.
   */
  public boolean isProcessFinish = false;
  /**
   * Both strings are "mm:ss" values copied from the VAST model and turned into seconds by
   * convertTimesToNumber.
   */
  private String strDuration = "00:00";
  private String strSkipTime = "00:10";
  /**
   * Ad length in whole seconds, used as the divisor for the progress percentage and as the end
   * point for the complete tracker.
   */
  private int duration = 0;
  /**
   * Seconds left before skip is allowed; decremented once for each tick on which the whole-second
   * playback position has changed.
   */
  private int skipTime = 10;
  /**
   * Starting value of skipTime, kept so the countdown can spot the moment it is two below the
   * start.
   */
  private int baseSkipTime = 10;
  /**
   * Mirrors the play state requested through playerStateChange, which flips it only when the
   * requested state differs.
   */
  private boolean isPlaying = false;
  public boolean isAdStarted = false;
  private ImageView imgPlay;
  private android.os.Handler handler;
  /**
   * These one-shot flags make sure each quartile tracker is queued at most once per ad.
   */
  private boolean isFirstQuartileTracked = false;
  private boolean isMidpointTracked = false;
  private boolean isThirdQuartileTracked = false;
  private boolean isCompleteTracked = false;
  private boolean isSkipTracked = false;
  private boolean isClickTracked = false;
  /**
   * FIFO of pending tracker requests; only the head is sent, and it is removed on a true/false
   * reply or after retries run out. The time thread and main-thread callbacks both touch it, hence
   * the synchronized wrapper.
   */
  private List<Tracker> trackersList = Collections.synchronizedList(new ArrayList<Tracker>());
  /**
   * tryCounter counts ticks spent in TRY_AGAIN; every maxSecondTry ticks a resend round happens
   * and retryCounter goes up, and when retryCounter reaches maxTryNumber the head tracker is
   * dropped.
   */
  private int tryCounter = 0;
  private int retryCounter = 0;
  private final int maxSecondTry = 5;
  private final int maxTryNumber = 10;
  /**
   * Set once saveViews has run; the error paths use it to choose between restoring views and
   * asking InitVod to play the user video.
   */
  private boolean viewSaved = false;
  /**
   * Status of the head tracker; it starts as TRACKER_STATUS_TRUE so the first check sends right
   * away.
   */
  private int lastTrackStatus = 1;
  /**
   * Decisions only compare against TRY_AGAIN and RUNNING; any other status lets the next tick send
   * the head of the queue.
   */
  private final int TRACKER_STATUS_TRUE = 1;
  private final int TRACKER_STATUS_FALSE = 2;
  private final int TRACKER_STATUS_TRY_AGAIN = 3;
  private final int TRACKER_STATUS_RUNNING = 4;
  private final int TRACKER_STATUS_FAILED = 5;
  /**
   * Kept so a rotation can recompute the controller's bottom margin on the same params object.
   */
  private FrameLayout.LayoutParams controllerParam;
  /**
   * Set at the end of the intro animations; until then touches on the ad view do not toggle play
   * and pause.
   */
  private boolean isControllerLoad = false;
  /**
   * Ensures the skip-area swap animation runs only once even if the collapse listener fires again.
   */
  private boolean isSkipBtnShow = false;
  /**
   * Whole-second position recorded by the last updateProgress; the countdown compares against it
   * to see whether playback moved.
   */
  private int mLastCurPos = 0;
  /**
   * Set by configurationChanged and cleared by the time thread once it has re-laid out the
   * controller.
   */
  private boolean isScreenRotate = false;
  /**
   * Skip, activity close and click each make the time thread stop once the tracker queue is empty.
   */
  private boolean isAdSkip = false;
  public boolean isActivityClose = false;
  private boolean isAdClick = false;
  /**
   * True between BUFFERING and READY; skip, click and touch handlers ignore input while it is set.
   */
  private boolean isBuffering = false;
  /**
   * Counters used only in log output.
   */
  private int testCount = 1;
  private int testCount2 = 1;
  /**
   * Overlay shown during buffering and hidden when the player becomes READY.
   */
  RelativeLayout loadingLayout;

  /**
   * Animation durations in milliseconds.
   */
  private int animTime500 = 500;
  private int animTime200 = 200;
  private int animTime100 = 100;
  
  /**
   * Only stores references; nothing is built until load is called.
   */
  public VodView(Activity context, MainProcessor processor) {
    mContext = context;
    mainProcessor = processor;
  }

  /**
   * Must run on the main thread, because initExo creates the Handler that later posts UI work from
   * the time thread.
   */
  public void load(VastModel vast) {
    vastModel = vast;
    getVastInfo(vast);

    // Host view whose children are about to be replaced by the ad.
    userExoView = InitVod.getUserExoView();

    dalleroExoView = new SimpleExoPlayerView(mContext);
    dalleroExoView.setUseController(false);

    initExo();
    // saveViews removes every child of userExoView, so the ad view, overlay and play icon are
    // added only after it.
    saveViews();

    userExoView.addView(dalleroExoView);

    // Added after the ad view and before the play icon, so the icon is drawn on top of the
    // overlay.
    showLoading();

    addBtnPlay();

    // Fills duration and skipTime; the time thread that reads them starts only after READY and the
    // intro animations.
    convertTimesToNumber();
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest) {

  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

  }

  @Override
  public void onLoadingChanged(boolean isLoading) {

  }

  /**
   * Drives the buffering overlay, the one-time ad start sequence, and the hand-back when the
   * stream ends.
   */
  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    switch (playbackState) {
      case ExoPlayer.STATE_IDLE:
        break;
      // Showing the overlay and setting isBuffering blocks skip, click and touch input until
      // READY.
      case ExoPlayer.STATE_BUFFERING:
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
          loadingLayout.setVisibility(View.VISIBLE);
        }
        isBuffering = true;
        break;
      case ExoPlayer.STATE_READY:
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
          loadingLayout.setVisibility(View.GONE);
        }
        isBuffering = false;
        // Only the first READY runs the start sequence; later READY states after rebuffering just
        // hide the overlay.
        if (!isAdStarted) {
          Log.i("dallero", "first of is ad started");
          makeDalleroController(vastModel.getAdIcon(), vastModel.getAdTxtCallToAction());

          mediaBtnsListener();

          isAdStarted = true;
          
          // Queued before the start tracker, and the queue is FIFO, so the impression request goes
          // out first.
          addTrackerToList(vastModel.getTrackImpression(), Tracker.TRACK_IMPRESSION);

          dalleroController.getLinAction().setVisibility(View.VISIBLE);
          dalleroController.setVisibility(View.VISIBLE);
          // isPlaying is still false here, so the following playerStateChange(true) turns
          // play-when-ready back on, fades the play icon out and sets isPlaying to true.
          player.setPlayWhenReady(false);
          playerStateChange(mContext,true);
          // Chained fades: the controller, then the action area, then the skip area; the
          // controller counts as loaded and the time thread starts only when the chain reaches its
          // end, roughly one second after READY.
          dalleroController.animate().alpha(1f).setDuration(animTime500)
              .withEndAction(new Runnable() {
                @Override
                public void run() {
                  dalleroController.getLinAction().animate().alpha(1f).setDuration
                      (animTime500)
                      .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                          dalleroController.getLinSkip().setVisibility(View.VISIBLE);
                          dalleroController.getLinSkip().animate().alpha(1f).setDuration
                              (animTime500);
                          dalleroController.getLinSkipTxt().expand();
                          
                          isControllerLoad = true;

                          // A new time thread is started for each first READY, that is, once per
                          // start of the ad.
                          Thread thread = videoTimeThread();
                          thread.start();
                          addTrackerToList(vastModel.getTrackStart(), Tracker.TRACK_START);
                          
                        }
                      });
                }
              });
        }
        break;
      // The stream reached its end: the complete tracker is queued and the host views and media
      // are restored.
      case ExoPlayer.STATE_ENDED:
        addTrackerToList(vastModel.getTrackComplete(), Tracker.TRACK_COMPLETE);
        injectViews();
        break;
    }
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
  }

  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

  }

  /**
   * destroy releases the player and sets isActivityClose, so the time thread winds down once its
   * queue is empty; then the host is restored, or InitVod plays the user video if no views were
   * saved.
   */
  @Override
  public void onPlayerError(ExoPlaybackException error) {
    destroy();

    if (viewSaved) {
      injectViews();
    } else {
      InitVod.playUserVideo();
    }
  }

  public void onPositionDiscontinuity(int reason) {

  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

  }

  public void onSeekProcessed() {

  }

  /**
   * Must run before convertTimesToNumber, which parses these strings.
   */
  private void getVastInfo(VastModel vast) {
    strDuration = vast.getAdDuration();
    strSkipTime = vast.getAdSkipTime();
  }

  /**
   * Saves every child except the last one (with 3 children, indexes 0 and 1 are kept) and then
   * clears the view. It needs at least one child, since zero would give an array length of -1 and
   * the allocation would throw.
   */
  private void saveViews() {
    int childViewCount = userExoView.getChildCount();
    viewList = new View[childViewCount - 1];
    for (int i = 0; i < childViewCount - 1; i++) {
      viewList[i] = userExoView.getChildAt(i);
    }
    userExoView.removeAllViews();
    viewSaved = true;
  }

  /**
   * Builds the buffering overlay with a centred spinner scaled from 48 by ViewSizes.
   */
  private void showLoading() {
    loadingLayout = new RelativeLayout(mContext);
    loadingLayout.setGravity(Gravity.CENTER);
    loadingLayout.setBackgroundColor(Color.parseColor("#9f000000"));
    // Being clickable, the overlay takes touches so they do not reach the views beneath it.
    loadingLayout.setClickable(true);

    ProgressBar prg = new ProgressBar(mContext);
    int prgSize = 48;
    prgSize = ViewSizes.scaleDimension(mContext, prgSize);
    FrameLayout.LayoutParams prgParam = new FrameLayout.LayoutParams(prgSize, prgSize);
    prg.setLayoutParams(prgParam);
    Circle circle = new Circle();
    circle.setColor(Color.parseColor("#4eba6d"));
    prg.setIndeterminateDrawable(circle);

    loadingLayout.addView(prg);

    userExoView.addView(loadingLayout);
  }

  /**
   * The play icon starts with no image; playerStateChange sets the image and fades it in when
   * playback is paused.
   */
  private void addBtnPlay() {
    RelativeLayout layBack = new RelativeLayout(mContext);
    layBack.setGravity(Gravity.CENTER);
    imgPlay = new ImageView(mContext);
    int imgPlaySize = 48;
    imgPlaySize = ViewSizes.scaleDimension(mContext, imgPlaySize);
    FrameLayout.LayoutParams imgPlayParam = new FrameLayout.LayoutParams(imgPlaySize, imgPlaySize);
    imgPlay.setLayoutParams(imgPlayParam);

    layBack.addView(imgPlay);

    userExoView.addView(layBack);
  }

  private void initExo() {

    TrackSelection.Factory videoTrackSelectionFactory =
        new TrackSelection.Factory() {
          public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return null;
          }
        };

    TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
    // The player is bound to the ad view; the Handler is created on the calling thread and is used
    // for media-source events and for UI posts from the time thread.
    player = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);

    dalleroExoView.setPlayer(player);
    handler = new android.os.Handler();
    dalleroExoView.setKeepScreenOn(true);

    // User agent for the stream requests is built with ExoPlayer's Util helper.
    DataSource.Factory dataSourceFactory =
        new DefaultDataSourceFactory(mContext,
            Util.getUserAgent(mContext, "DALLERO"));

    // HLS source built from the ad link; its listener only logs load events, except on a load
    // error, where it hands playback back to the host.
    MediaSource mediaSource = new HlsMediaSource(Uri.parse(vastModel.getAdHref()),
        dataSourceFactory, handler, new AdaptiveMediaSourceEventListener() {
      @Override
      public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format
          trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                                long mediaEndTimeMs, long elapsedRealtimeMs) {
        MrLog.printLog("onLoadStarted()"
            + " with:"
            + " dataSpec = [" + dataSpec.toString()
            + "], dataType = [" + Converter.getDataType(dataType)
            + "], trackType = [" + Converter.getTrackType(trackType)
            + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL")
            + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason)
            + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" :
            trackSelectionData)
            + "], mediaStartTimeMs = [" + mediaStartTimeMs
            + "], mediaEndTimeMs = [" + mediaEndTimeMs
            + "], elapsedRealtimeMs = [" + elapsedRealtimeMs + "]", 1);

      }

      @Override
      public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format
          trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                                  long mediaEndTimeMs, long elapsedRealtimeMs, long
                                      loadDurationMs, long bytesLoaded) {

        MrLog.printLog("onLoadCompleted()"
            + " with:"
            + " dataSpec = [" + dataSpec.toString()
            + "], dataType = [" + Converter.getDataType(dataType)
            + "], trackType = [" + Converter.getTrackType(trackType)
            + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL")
            + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason)
            + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData)
            + "], mediaStartTimeMs = [" + mediaStartTimeMs
            + "], mediaEndTimeMs = [" + mediaEndTimeMs
            + "], loadDurationMs = [" + loadDurationMs
            + "], bytesLoaded = [" + bytesLoaded + "], ", 1);
      }

      @Override
      public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format
          trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                                 long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
                                 long bytesLoaded) {

        MrLog.printLog("onLoadCanceled()"
            + " with:"
            + " dataSpec = [" + dataSpec.toString()
            + "], dataType = [" + Converter.getDataType(dataType)
            + "], trackType = [" + Converter.getTrackType(trackType)
            + "], trackFormat = [" + (trackFormat != null ? trackFormat.toString() : "NULL")
            + "], trackSelectionReason = [" + Converter.getTrackSelectionReason(trackSelectionReason)
            + "], trackSelectionData = [" + (trackSelectionData == null ? "NULL" : trackSelectionData)
            + "], mediaStartTimeMs = [" + mediaStartTimeMs
            + "], mediaEndTimeMs = [" + mediaEndTimeMs
            + "], loadDurationMs = [" + loadDurationMs
            + "], bytesLoaded = [" + bytesLoaded + "], ", 1);
      }

      @Override
      public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format
          trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs,
                              long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs,
                              long bytesLoaded, IOException error, boolean wasCanceled) {

        // Same fallback as onPlayerError, but the ad player is not released here.
        if (viewSaved) {
          injectViews();
        } else {
          InitVod.playUserVideo();
        }

      }

      @Override
      public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
      }

      @Override
      public void onDownstreamFormatChanged(int trackType, Format trackFormat, int
          trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

      }
    });

    // Preparing starts loading the stream; the player reports BUFFERING and READY to this class
    // through the listener added next.
    player.prepare(mediaSource);
    dalleroExoView.requestFocus();

    player.addListener(this);

  }

  /**
   * Parses "mm:ss" into seconds, for example "01:30" gives 90 and "00:10" gives 10. A string
   * without a colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
   * NumberFormatException.
   */
  private void convertTimesToNumber() {
    String[] parts = strDuration.split(":");
    int minDur = Integer.parseInt(parts[0]);
    int secDur = Integer.parseInt(parts[1]);
    duration = minDur * 60 + secDur;

    String[] skipParts = strSkipTime.split(":");
    int minSkip = Integer.parseInt(skipParts[0]);
    int secSkip = Integer.parseInt(skipParts[1]);
    skipTime = minSkip * 60 + secSkip;

    // Kept unchanged while skipTime counts down.
    baseSkipTime = skipTime;
  }

  /**
   * Controller spans the width at the bottom, starts invisible with alpha 0 for the fade-in, and
   * gets its icon image and call-to-action text.
   */
  private void makeDalleroController(String iconHref, String txtCallToAction) {

    dalleroController = new DalleroVideoController(mContext);

    controllerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    dalleroController.setVisibility(View.INVISIBLE);
    dalleroController.setAlpha(0f);
    // Margin is the gap between the ad view's bottom and its first child's bottom, for example
    // 1000 - 900 = 100 px, so the controller sits at the bottom of the content area.
    controllerParam.bottomMargin = dalleroExoView.getBottom() - dalleroExoView.getChildAt(0)
        .getBottom();
    controllerParam.gravity = Gravity.BOTTOM;

    // Icon for the call-to-action is requested into the controller's image view through
    // RequestHandler.
    RequestHandler.requestImage(mContext, iconHref, dalleroController.getImgCallToAction(), null,
        true);
    dalleroController.setTextAction(txtCallToAction);

    dalleroExoView.addView(dalleroController, controllerParam);
  }

  /**
   * Wires skip, call-to-action and tap-to-toggle; called once, on the first READY.
   */
  private void mediaBtnsListener() {
    dalleroController.getLinSkip().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Skip counts only after the countdown ends and while not buffering; the skip tracker is
        // queued before the host views are restored, and isAdSkip lets the thread stop once the
        // queue is empty.
        if (isTimeToSkip && !isBuffering) {
          addTrackerToList(vastModel.getTrackSkip(), Tracker.TRACK_SKIP);
          injectViews();
          isAdSkip = true;
        }
      }
    });

    // A tap on the action area queues the click tracker and opens the ad link; isAdClick makes the
    // next resume hand playback back to the host and lets the thread stop.
    dalleroController.getLinAction().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!isBuffering) {
          addTrackerToList(vastModel.getTrackClick(), Tracker.TRACK_CLICK);
          ActionMapper.doActions(mContext,
                                ActionMapper.ACTION_OPEN_LINK, vastModel.getAdClicklink(), null,
                                vastModel.getAdPackageName());
          isAdClick = true;
        }
      }
    });

    dalleroExoView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles, and only after the intro animations and outside buffering.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isControllerLoad && !isBuffering) {
          if (isPlaying) {
            playerStateChange(mContext,false);
          } else {
            playerStateChange(mContext,true);
          }
        }
        // Returning true consumes every touch on the ad view, including the ones ignored above.
        return true;
      }
    });
  }

  /**
   * Stops the ad player, fades the host view out over 300 ms, puts the saved children back, fades
   * it in, and then prepares and plays the host media source from mainProcessor.
   */
  private void injectViews() {

    if (dalleroExoView.getPlayer() != null) {
      dalleroExoView.getPlayer().stop();
    }

    // Views are swapped only once the fade-out ends, so the change happens while the view is fully
    // transparent.
    userExoView.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
      @Override
      public void run() {
        userExoView.removeAllViews();

        for (View view : viewList) {
          userExoView.addView(view);
        }

        userExoView.animate().alpha(1f).setDuration(300).withEndAction(new Runnable() {
          @Override
          public void run() {
            // Host playback restarts only after the fade-in has finished.
            userExoView.getPlayer().prepare(mainProcessor.getUserMediaSource());
            userExoView.getPlayer().setPlayWhenReady(true);
          }
        });
      }
    });

  }

  /**
   * Background loop that ticks about once a second until isProcessFinish is set; all UI changes
   * are posted through the Handler because this is not the main thread.
   */
  private Thread videoTimeThread() {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (!isProcessFinish) {
          Log.i("dallero","first of isProcessFinish");
          try {
            Thread.sleep(1000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          // With a start of 10 this fires once skipTime reaches 8, and it fires again on each tick
          // while skipTime stays at 8, for example while paused.
          if (skipTime == baseSkipTime - 2) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                dalleroController.getLinActionDownload().expand();
              }
            });
          }

          // Recomputes the controller margin after a rotation and shows it again; the flag is
          // cleared inside the posted task.
          if (isScreenRotate) {
            handler.post(new Runnable() {
              @Override
              public void run() {
                controllerParam.bottomMargin = dalleroExoView.getBottom() - dalleroExoView
                    .getChildAt(0).getBottom();
                dalleroController.requestLayout();
                dalleroController.setVisibility(View.VISIBLE);
                isScreenRotate = false;
              }
            });
          }

          // The countdown advances only when the whole-second position differs from the one
          // recorded by the last updateProgress, so a paused or stalled player freezes it; a start
          // of 10 needs 10 distinct seconds to reach 0.
          int currentPosition = (int) (player.getCurrentPosition() / 1000);
          if (currentPosition != mLastCurPos) {
            if (!isTimeToSkip) {
              skipTime--;
              // The remaining seconds are shown while non-zero. At zero the text collapses, and
              // when the collapse ends the skip area fades out, expands again in its finished form
              // and is marked shown.
              if (skipTime != 0) {
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    dalleroController.setTextTimer(String.valueOf(skipTime));
                  }
                });
              } else {
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    dalleroController.getLinSkipTxt().collapse();
                    dalleroController.getLinSkipTxt().setListener(new ExpandableLayoutListener() {
                      @Override
                      public void onAnimationStart() {

                      }

                      @Override
                      public void onAnimationEnd() {
                        if (!isSkipBtnShow) {
                          dalleroController.getLinSkip().animate().alpha(0f).setDuration
                              (animTime200).withEndAction
                              (new Runnable() {
                                @Override
                                public void run() {
                                  dalleroController.getLinSkipTxt().expand();
                                  dalleroController.skipFinished();
                                  isSkipBtnShow = true;
                                }
                              });
                        }
                      }

                      @Override
                      public void onPreOpen() {

                      }

                      @Override
                      public void onPreClose() {

                      }

                      @Override
                      public void onOpened() {

                      }

                      @Override
                      public void onClosed() {

                      }
                    });
                  }
                });


                // Set at once on this thread without waiting for the animation, so a skip click
                // can be accepted before the new skip button appears.
                isTimeToSkip = true;
              }
            }

          }

          // After a click, skip or close the loop ends only when the queue is empty; until then it
          // keeps updating progress, which also keeps sending queued trackers.
          if (isAdClick || isAdSkip || isActivityClose) {
            if (trackersList.size() == 0) {
              Log.i("dallero","first of trackersList.size()");
              isAdStarted = false;
              isProcessFinish = true;
            } else {
              updateProgress();
            }
          } else {
            updateProgress();
          }
        }
      }
    });

    return thread;
  }

  /**
   * Records the current second, computes the percentage, posts the progress bar update, and then
   * checks time-based trackers. For 45 s of 120 s the percentage is (int)(0.375 * 100) = 37.
   */
  private void updateProgress() {
    int currentPosition = (int) (player.getCurrentPosition() / 1000);
    mLastCurPos = currentPosition;

    // With duration 0 the float division gives Infinity (cast to Integer.MAX_VALUE) at a positive
    // position, or NaN (cast to 0) at position 0.
    final int percent = (int) ((float) currentPosition / duration * 100);

    final String strCurrentPosition = calculateTxtTimer(currentPosition);

    handler.post(new Runnable() {
      @Override
      public void run() {
        dalleroController.setPrgProgress(percent);
        UIHandler.toPersianDigits(strCurrentPosition + " | " +
            strDuration);
      }
    });

    checkTimeTrackers(percent,currentPosition);

  }

  /**
   * The else-if chain queues at most one tracker per tick; if the percentage jumps from 20 to 60,
   * the first quartile is queued on this tick and the midpoint on the next.
   */
  private void checkTimeTrackers(int percent,int currentPosition) {

    if (percent > 25 && !isFirstQuartileTracked) {
      addTrackerToList(vastModel.getTrackFirstQuartile(), Tracker.TRACK_FIRST_QUARTILE);
      isFirstQuartileTracked = true;
    } else if (percent > 50 && !isMidpointTracked) {
      addTrackerToList(vastModel.getTrackMidpoint(), Tracker.TRACK_MIDPOINT);
      isMidpointTracked = true;
    } else if (percent > 75 && !isThirdQuartileTracked) {
      addTrackerToList(vastModel.getTrackThirdQuartile(), Tracker.TRACK_THIRD_QUARTILE);
      isThirdQuartileTracked = true;
    } else if (currentPosition >= duration && trackersList.size() == 0) {
      // Once the end is reached with an empty queue, the first pass queues complete; the loop
      // stops only after that tracker's reply has set isCompleteTracked.
      if (isCompleteTracked) {
        isProcessFinish = true;
      } else {
        addTrackerToList(vastModel.getTrackComplete(), Tracker.TRACK_COMPLETE);
      }
    }
    Log.i("trackingg", "Thread is Running");

    checkTrackersStatus();

  }

  /**
   * Sends the head of the queue when no request is running; while in TRY_AGAIN it counts ticks
   * instead of sending.
   */
  private void checkTrackersStatus() {
    if (trackersList.size() > 0 && lastTrackStatus != TRACKER_STATUS_RUNNING) {
      if (lastTrackStatus == TRACKER_STATUS_TRY_AGAIN) {
        tryCounter++;
        Log.i("dallero","counter" + String.valueOf(testCount));
        testCount++;
        // Every fifth TRY_AGAIN tick is a retry round. Rounds 1 to 9 resend the head; round 10
        // drops it and sets FAILED so the next tick sends the following tracker, so a tracker is
        // dropped after about 50 ticks.
        if (tryCounter == maxSecondTry) {
          if (retryCounter < maxTryNumber) {
            Log.i("dallero","counter" + String.valueOf(testCount2));
            testCount2++;
            tryCounter = 0;
            retryCounter++;
            if (retryCounter == maxTryNumber) {
              lastTrackStatus = TRACKER_STATUS_FAILED;
              trackersList.remove(0);
              retryCounter = 0;
            } else {
              sendTracker(trackersList.get(0));
            }
          }
        }
      } else {
        // Marked as running before the asynchronous send, so later ticks do not send a duplicate
        // while it is in flight.
        lastTrackStatus = TRACKER_STATUS_RUNNING;
        sendTracker(trackersList.get(0));
      }
    }
  }

  /**
   * Formats seconds as zero-padded "mm:ss": 75 gives "01:15" and 600 gives "10:00"; minutes above
   * 99 print three digits.
   */
  private String calculateTxtTimer(int currentPosition) {
    int min;
    int sec;

    min = (currentPosition / 60);
    sec = (currentPosition % 60);

    String strMin;
    String strSec;

    if (min < 10) {
      strMin = "0" + String.valueOf(min);
    } else {
      strMin = String.valueOf(min);
    }

    if (sec < 10) {
      strSec = "0" + String.valueOf(sec);
    } else {
      strSec = String.valueOf(sec);
    }

    return strMin + ":" + strSec;
  }

  /**
   * Safe to call before load: with no views only isActivityClose changes. Otherwise it releases
   * the ad player, clears the host view and resets the start flags. isProcessFinish is set back to
   * false, so the time thread keeps running until its queue drains.
   */
  public void destroy() {
    isActivityClose = true;

    if (dalleroExoView != null && userExoView != null) {
      dalleroExoView.getPlayer().release();
      userExoView.removeAllViews();
      isAdStarted = false;
      isProcessFinish = false;
    }
  }

  /**
   * No-op when the requested state equals the current one or the player is not built; otherwise it
   * sets play-when-ready, fades the play icon and flips isPlaying.
   */
  public void playerStateChange(Context context,boolean shouldPlay) {
    if (player != null && context != null) {
    
      if (isPlaying != shouldPlay) {
        Log.i("dallero","first of isPlaying");
        if (shouldPlay) {
          // Resuming after a click hands playback back to the host instead of continuing the ad.
          if (isAdClick) {
            injectViews();
          }
          player.setPlayWhenReady(true);
          imgPlay.animate().alpha(0f).setDuration(300);
        } else {
          Log.i("dallero","first of notShouldPlay");
          player.setPlayWhenReady(false);
          // Pausing loads the play image from the file FileHandler gives for ic_play before fading
          // it in.
          imgPlay.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_play)));
          imgPlay.animate().alpha(1f).setDuration(300);
        }

        isPlaying = !isPlaying;
      }
    }

  }

  /**
   * Hides the controller right away; the time thread's next tick recomputes its margin and shows
   * it again.
   */
  public void configurationChanged() {
    if (dalleroController != null) {
      dalleroController.setVisibility(View.INVISIBLE);
    }

    isScreenRotate = true;

  }

  /**
   * Checks connectivity first; without access the status becomes TRY_AGAIN, which starts the retry
   * counting in checkTrackersStatus.
   */
  private void sendTracker(final Tracker tracker) {

    CheckInternetAccess.checkInternetAccess(mContext, new NetworkStateListener() {
      @Override
      public void onInternetResponse(int internetCode) {
        if (internetCode == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
          trackerConnection(mContext, tracker.getTrackerLink(), tracker.getTrackerType());
        } else {
          lastTrackStatus = TRACKER_STATUS_TRY_AGAIN;
        }
      }
    });
  }

  /**
   * Runs the tracker request off the main thread; onPostExecute handles the reply back on the main
   * thread.
   */
  private void trackerConnection(final Context context, final String url, final int trackerType) {
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
      @Override
      protected String doInBackground(Void... voids) {
        return MainConnection.tryToGetConnect(context, url);
      }

      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);

        String s;
        
        // A null reply, or anything other than "true" or "false" once newlines are stripped, marks
        // the tracker for retry and leaves it at the head of the queue.
        if (result != null) {
          s = result.replace("\n", "");
          Log.i("trackingg", "result:" + s);

          if (s.equals("true")) {
            whatTracked(trackerType, true);

          } else if (s.equals("false")) {
            whatTracked(trackerType, false);
          } else {
            Log.i("trackingg", "fail : result sth wrong(not true or false)");
            lastTrackStatus = TRACKER_STATUS_TRY_AGAIN;
          }
        } else {
          Log.i("trackingg", "fail : result is null");
          lastTrackStatus = TRACKER_STATUS_TRY_AGAIN;
        }
      }
    };
    task.execute();
  }

  /**
   * Removes the head of the queue and sets a status that is neither RUNNING nor TRY_AGAIN, so the
   * next tick sends the following tracker. It relies on the reply belonging to the head.
   */
  private void whatTracked(int trackerType, boolean response) {

    if (response) {
      lastTrackStatus = TRACKER_STATUS_FALSE;
    } else {
      lastTrackStatus = TRACKER_STATUS_TRUE;
    }

    trackersList.remove(0);

    switch (trackerType) {
      case Tracker.TRACK_IMPRESSION:
        /**
         * Impression Tracker
         */
        Log.i("trackingg", "Impression Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_START:
        /**
         * Start Tracker
         */
        Log.i("trackingg", "Start Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_FIRST_QUARTILE:
        /**
         * First Quartile
         */
        Log.i("trackingg", "First Quartile Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_MIDPOINT:
        /**
         * Mid Point
         */
        Log.i("trackingg", "Mid Point Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_THIRD_QUARTILE:
        /**
         * Third Quartile
         */

        Log.i("trackingg", "Third Quartile Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_COMPLETE:
        /**
         * Complete
         */
        Log.i("trackingg", "Complete Tracker Response is -> " + String.valueOf(response));
        // A reply to complete or skip tells mainProcessor the ad state changed; isCompleteTracked
        // lets checkTimeTrackers end the loop.
        mainProcessor.changeAdState(true);
        isCompleteTracked = true;
        break;

      case Tracker.TRACK_SKIP:
        /**
         * Skip Tracker
         */
        Log.i("trackingg", "Skip Tracker Response is -> " + String.valueOf(response));
        mainProcessor.changeAdState(true);
        isSkipTracked = true;
        break;

      case Tracker.TRACK_MUTE:
        /**
         * Mute Tracker
         */
        Log.i("trackingg", "Mute Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_UNMUTE:
        /**
         * UnMute Tracker
         */
        Log.i("trackingg", "UnMute Tracker Response is -> " + String.valueOf(response));
        break;

      case Tracker.TRACK_CLICK:
        /**
         * Click Tracker
         */
        Log.i("trackingg", "Click Tracker Response is -> " + String.valueOf(response));
        isClickTracked = true;
        break;
    }
  }

  /**
   * Appends to the end of the queue without any de-duplication, and the link is stored exactly as
   * given.
   */
  private void addTrackerToList(String strTracker, int trackerType) {
    Tracker tracker = new Tracker();
    tracker.setTrackerLink(strTracker);
    tracker.setTrackerType(trackerType);

    trackersList.add(tracker);
  }


}
