/*
 * Drives the on-screen controls of a video ad: the skip countdown, the call-to-action button, the
 * progress bar and the quartile trackers. Call setVastModel first, because it builds the
 * controller view and the tracker handler. Then call attachToParent, registerActions,
 * setVideoParams and setAdPlayer before start. After its entry animations, start begins a
 * once-per-second loop on the Messages handler. Each tick reads the player position, counts down
 * the skip timer, updates progress and queues trackers. destroy, finish or a null player ends the
 * loop, and configurationChanged hands a pending relayout to the next tick.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.AD.VastModel;
import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Connections.Tracker.Tracker;
import com.dallero.sdk.inadvideo.Connections.Tracker.TrackerHandler;
import com.dallero.sdk.inadvideo.View.Defined.Expandable.ExpandableLayoutListener;
import com.dallero.sdk.inadvideo.View.Specs.UIHandler;

public class ControllerHandler implements ExpandableLayoutListener {
    private static final int PROGRESS_UPDATE = 1;
    private static final int ANIMATION_DURATION = 300;
    private Activity mActivity;
    private android.os.Handler handler;
    private VastModel vastModel;
    private boolean isBuffering = false;
    /**
     * Becomes true once the countdown reaches zero; until then skip clicks are ignored and the
     * countdown keeps running.
     */
    private boolean isTimeToSkip = false;
    /**
     * One-shot guard so the skip-button swap in onAnimationEnd runs only once.
     */
    private boolean isSkipBtnShow = false;
    /**
     * Set by configurationChanged and cleared by the next tick after it recomputes the margins.
     */
    private boolean isScreenRotate = false;
    private boolean isActivityClose = false;
    private boolean isControllerLoad = false;
    private long adDuration;
    private String durationString;
    private String skipString;
    private AdPlayer adPlayer;
    /**
     * Seconds left before skipping is allowed, decremented once per tick in which the whole-second
     * player position changed.
     */
    private long timeToSkip = 10L;
    /**
     * Starting value of the countdown, kept so a tick can detect the point two decrements in.
     */
    private long baseSkipTime = 10L;
    /**
     * Last whole-second position written by updateProgress; a tick compares against it so the
     * countdown only moves when playback advances.
     */
    private int mLastCurPos = 0;
    private DalleroVideoController controllerView;
    private FrameLayout.LayoutParams controllerParam;
    private TrackerHandler trackerHandler;
    private InjectionViewListener injectionViewListener;
    private AdActionListener adActionListener;

    ControllerHandler(Activity mContext) {
        this.mActivity = mContext;

        // The no-argument Handler binds to the constructing thread's Looper, so this object must
        // be created on a Looper thread (normally the UI thread) for the progress loop to run
        // there.
        handler = new Messages();
    }

    public void setVastModel(VastModel vastModel, MainProcessor mainProcessor) {
        // Tracker handler and controller view are both created here, so every other method that
        // touches them needs this call first.
        trackerHandler = new TrackerHandler(mActivity, mainProcessor, true);
        trackerHandler.setAdItems(vastModel.getAdID(), vastModel.getAdUnitId(), vastModel.getTrackSkip());

        this.vastModel = vastModel;
        initView();
    }

    private void initView() {
        controllerView = new DalleroVideoController(mActivity);
        controllerView.setTextAction(vastModel.getAdTxtCallToAction());
    }

    public void changeControllerVisibility(int visibility){
        controllerView.setVisibility(visibility);
    }

    void attachToParent(ViewGroup parent) {
        // Margins copy the gap between the parent's edges and its first child, so the controls
        // line up with that child; the parent must already hold a child at index 0.
        controllerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        controllerParam.bottomMargin = parent.getBottom() - parent.getChildAt(0).getBottom();
        controllerParam.topMargin = parent.getTop() + parent.getChildAt(0).getTop();
        controllerParam.gravity = Gravity.BOTTOM;
        controllerView.getLinAction().setVisibility(View.VISIBLE);

        controllerView.setVisibility(View.VISIBLE);
        parent.addView(controllerView, controllerParam);

        loadAdIcon();
    }

    private void loadAdIcon() {
        RequestHandler.requestImage(mActivity, vastModel.getAdIcon(), controllerView.getImgCallToAction(), null, true);
    }

    void registerActions() {
        controllerView.getLinSkip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip acts only after the countdown finished and while not buffering;
                // adActionListener must already be set or the click throws.
                if (isTimeToSkip && !isBuffering) {
                    adActionListener.onSkip();
                }
            }
        });

        controllerView.getLinAction().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBuffering) {
                    adActionListener.onClick();
                }
            }
        });
    }

    /**
     * Parses "mm:ss" strings into seconds; for example "01:30" gives 60 + 30 = 90. A string
     * without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    private void convertTimesToNumber() {
        //------- Duration -------------
        String[] parts = durationString.split(":");
        int minDur = Integer.parseInt(parts[0]);
        int secDur = Integer.parseInt(parts[1]);
        adDuration = (minDur * 60) + secDur;

        //------- Skip -------------
        String[] skipParts = skipString.split(":");
        int minSkip = Integer.parseInt(skipParts[0]);
        int secSkip = Integer.parseInt(skipParts[1]);
        timeToSkip = (minSkip * 60) + secSkip;

        // Resets the reference point of the countdown to the freshly parsed skip time.
        baseSkipTime = timeToSkip;
    }

    /**
     * Must run before start, because updateProgress divides by adDuration.
     */
    void setVideoParams() {
        durationString = vastModel.getAdDuration();
        skipString = vastModel.getAdSkipTime();

        convertTimesToNumber();
    }

    void setAdPlayer(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    void setBuffering(boolean buffering) {
        this.isBuffering = buffering;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    boolean isControllerLoad() {
        return isControllerLoad;
    }

    public boolean isActivityClose() {
        return isActivityClose;
    }

    public void setActivityClose(boolean activityClose) {
        isActivityClose = activityClose;
    }

    void addTracker(String url, int trackerType) {
        trackerHandler.addTrackerToList(url, trackerType);
    }

    void start() {
        // The controller fades in, then the action button fades in. Only after both animations end
        // does tracking start, the skip area appear, the start tracker get queued and the first
        // progress tick get posted.
        controllerView.animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                controllerView.getLinAction().animate().alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        trackerHandler.startTracking();

                        controllerView.getLinSkip().setVisibility(View.VISIBLE);
                        controllerView.getLinSkip().animate().alpha(1f).setDuration(ANIMATION_DURATION);
                        controllerView.getLinSkipTxt().expand();

                        isControllerLoad = true;

                        addTracker(vastModel.getTrackStart(), Tracker.TRACK_START);

                        handler.sendEmptyMessage(PROGRESS_UPDATE);
                    }
                });
            }
        });
    }

    /**
     * Returns true to keep the one-second loop alive, and false to stop it: that happens when the
     * activity was closed (the player is then destroyed) or when the player is null.
     */
    private boolean onProgressChangeHandler() {
        if (isActivityClose) {
            MrLog.printLog("Activity is Closed", Log.INFO);

            if (adPlayer != null) adPlayer.destroy(true);
        } else {
            // With a base of 10 seconds, the download action expands when the countdown shows 8,
            // two position changes after start.
            if (timeToSkip == baseSkipTime - 2) {
                controllerView.getLinActionDownload().expand();
            }

            //------ set controller layout params ----------
            if (isScreenRotate) {
                // Recomputed from the player view after rotation, because the old margins came
                // from the pre-rotation layout; the view hidden by configurationChanged is shown
                // again.
                controllerParam.bottomMargin =
                        adPlayer.getDalleroExoView().getBottom() - adPlayer.getDalleroExoView().getChildAt(0).getBottom();
                controllerParam.topMargin =
                        adPlayer.getDalleroExoView().getTop() + adPlayer.getDalleroExoView().getChildAt(0).getTop();
                controllerView.requestLayout();
                controllerView.setVisibility(View.VISIBLE);

                isScreenRotate = false;
            }


            //------ update progress and skip ----------
            if (adPlayer.getPlayer() != null) {
                int currentPosition = (int) (adPlayer.getPlayer().getCurrentPosition() / 1000);

                // A pause freezes the countdown. A jump of several seconds still decrements only
                // once, because only the change itself is counted.
                if (currentPosition != mLastCurPos) {
                    if (!isTimeToSkip) {
                        timeToSkip = timeToSkip - 1;

                        if (timeToSkip != 0) {
                            controllerView.setTextTimer(String.valueOf(timeToSkip));
                        } else {
                            // Collapsing the countdown text and listening for its animation end
                            // hands control to onAnimationEnd, which swaps in the skip button.
                            controllerView.getLinSkipTxt().collapse();
                            controllerView.getLinSkipTxt().setListener(this);
                            isTimeToSkip = true;
                        }
                    }
                }

                updateProgress();

                return true;
            } else {
                MrLog.printLog("Oops!! AD Player is NULLL.. ", Log.INFO);
            }
        }

        return false;
    }

    private void updateProgress() {
        int currentPosition = (int) (adPlayer.getDalleroExoView().getPlayer().getCurrentPosition() / 1000);
        mLastCurPos = currentPosition;
        // Float division gives whole percent; for example 15 s of 60 s is 25. If adDuration is 0,
        // the result is NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
        int percent = (int) (((float) currentPosition / adDuration) * 100);

        String strCurrentPosition = calculateTxtTimer(currentPosition);

        //------ set views --------
        controllerView.setPrgProgress(percent);
        UIHandler.toPersianDigits(strCurrentPosition + " | " + durationString);

        checkTimeTrackers(percent);
    }

    /**
     * Checked on every tick, it queues only the highest quartile crossed. The comparisons are
     * strict, so exactly 50 still queues the first quartile. Any deduplication across ticks is
     * left to TrackerHandler.
     */
    private void checkTimeTrackers(int percent) {
        MrLog.printLog("checkTimeTrackers, isActivityClose->" + isActivityClose);
        if (percent > 75) {
            addTracker(vastModel.getTrackThirdQuartile(), Tracker.TRACK_THIRD_QUARTILE);
        } else if (percent > 50) {
            addTracker(vastModel.getTrackMidpoint(), Tracker.TRACK_MIDPOINT);
        } else if (percent > 25) {
            addTracker(vastModel.getTrackFirstQuartile(), Tracker.TRACK_FIRST_QUARTILE);

        }
    }

    /**
     * Formats seconds as zero-padded "mm:ss"; for example 75 gives "01:15". Minutes past 99 simply
     * print with more digits.
     */
    private String calculateTxtTimer(int currentPosition) {
        int min = (currentPosition / 60);
        int sec = currentPosition % 60;
        String strMin;
        String strSec;

        strMin = (min < 10) ? ("0" + String.valueOf(min)) : String.valueOf(min);
        strSec = (sec < 10) ? ("0" + String.valueOf(sec)) : String.valueOf(sec);

        return strMin + ":" + strSec;
    }

    void destroy(boolean mustDismissTracker) {
        MrLog.printLog("Controller Destroy!!");

        // The flag makes any later PROGRESS_UPDATE, such as one posted by a pending start
        // animation, destroy the player and end the loop.
        isActivityClose = true;
        handler.removeMessages(PROGRESS_UPDATE);

        if (mustDismissTracker)
            trackerHandler.destroy();
    }

    /**
     * Stops the loop without setting the close flag, so a later start can resume ticking.
     */
    void finish() {
        handler.removeMessages(PROGRESS_UPDATE);
    }

    void configurationChanged() {
        if (adPlayer.getPlayer() != null) {
            // Only a ready or buffering player gets hidden and relaid out; an idle or ended player
            // is left alone.
            if (adPlayer.getPlayer().getPlaybackState() == Player.STATE_READY ||
                    adPlayer.getPlayer().getPlaybackState() == Player.STATE_BUFFERING) {

                if (controllerView != null) {
                    controllerView.setVisibility(View.INVISIBLE);
                }

                isScreenRotate = true;
            }
        }
    }

    private class Messages extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESS_UPDATE) {
                MrLog.printLog("Controller Handler", Log.INFO);

                if (onProgressChangeHandler()) {
                    // Reposts itself one second later for as long as the tick returns true.
                    sendMessageDelayed(obtainMessage(PROGRESS_UPDATE), 1000L);
                }
            }
        }
    }


    @Override
    public void onPreOpen() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onAnimationStart() {
    }

    /**
     * Called by the skip text layout after its collapse, once the countdown hits zero. The skip
     * area fades out, the text re-expands and skipFinished switches the controls to skip mode.
     */
    @Override
    public void onAnimationEnd() {
        if (!isSkipBtnShow) {
            controllerView.getLinSkip().animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    controllerView.getLinSkipTxt().expand();
                    controllerView.skipFinished();

                    isSkipBtnShow = true;
                }
            });
        }
    }

    public void onErrorOccurred() {
        // Queues the VAST error link through the same tracker list as the progress events.
        trackerHandler.addTrackerToList(vastModel.getErrorLink(), Tracker.TRACK_ERROR);
    }
}
