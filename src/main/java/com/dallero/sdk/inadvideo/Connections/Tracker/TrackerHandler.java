/*
 * Queues ad tracking URLs and sends them one at a time, oldest first, from a Handler loop that
 * ticks each second. A tick sends the list head in an AsyncTask unless a send is running; a true
 * or false body removes the head, any other body makes later ticks resend it until it is dropped.
 * When a complete, skip, click or error tracker is answered or dropped, the loop stops, and if the
 * list is empty the tags are cleared and MainProcessor may be notified. destroy stops the loop and
 * stores queued trackers in the database unless a click was tracked.
 */
package com.dallero.sdk.inadvideo.Connections.Tracker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MainProcessor;
import com.dallero.sdk.inadvideo.Base.MrLog;
import com.dallero.sdk.inadvideo.Connections.Network.MainConnection;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.TrackerTableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackerHandler {

    private Context mContext;

    /**
     * Pending trackers in send order; only index 0 is ever sent, and it leaves the list only on a
     * true or false reply or when dropped after repeated failures.
     */
    private List<Tracker> trackersList;
    /**
     * Holds VIDEO_NOT_STARTED until the first tracker is accepted, then the checkTracker result of
     * the latest accepted type; once VIDEO_FINISHED, no further trackers are accepted.
     */
    private int lastTrackerType;
    /**
     * Status of the latest send, one of the TRACKER_STATUS values; RUNNING blocks new sends and
     * TRY_AGAIN drives the retry counters.
     */
    private int lastTrackStatus;
    /**
     * Counts ticks that found the head in try-again state; retryCounter counts those at or past
     * maxSecondTry, and the head is dropped when it reaches maxTryNumber.
     */
    private int tryCounter;
    private int retryCounter;
    private boolean isFinishWorking;
    /**
     * Set when a click tracker is accepted; destroy then does nothing at all, so the loop keeps
     * sending what is left.
     */
    private boolean isClickFired;
    private boolean shouldAffectMainProcessor;
    /**
     * Dedupe set keyed by advId joined with the tracker type, so each type is accepted once per ad
     * until finishWorking clears it.
     */
    private HashMap<String, Boolean> trackerTag;

    private String trackerSkipURL;
    private String advId;
    private String unitCode;

    private final int maxSecondTry = 5;
    private final int maxTryNumber = 10;

    private Handler handler;
    private static final int MSG_MANAGE_TRACKERS = 1;
    private static final int MSG_FINISH_TRACKERS = 2;
    /**
     * Values of lastTrackStatus; only RUNNING and TRY_AGAIN change what manageTrackers does, the
     * others lead to a plain send of the head.
     */
    private final int TRACKER_STATUS_TRUE = 1;
    private final int TRACKER_STATUS_FALSE = 2;
    private final int TRACKER_STATUS_TRY_AGAIN = 3;
    private final int TRACKER_STATUS_RUNNING = 4;
    private final int TRACKER_STATUS_FAILED = 5;

    /**
     * Values of lastTrackerType; checkTracker returns only the last two.
     */
    private static final int VIDEO_NOT_STARTED = -1;
    private static final int VIDEO_NOT_FINISHED = 0;
    private static final int VIDEO_FINISHED = 1;

    private MainProcessor mainProcessor;
    private MySqliteHandler db;

    /**
     * Must be built on a thread with a Looper, since the Messages handler binds to the creating
     * thread's Looper and every tick runs there.
     */
    public TrackerHandler(Context context, MainProcessor mMainProcessor, boolean shouldAffect) {
        trackersList = new ArrayList<>();
        isFinishWorking = false;
        isClickFired = false;
        tryCounter = 0;
        retryCounter = 0;
        lastTrackerType = VIDEO_NOT_STARTED;
        lastTrackStatus = TRACKER_STATUS_TRUE;
        shouldAffectMainProcessor = false;
        mContext = context;
        mainProcessor = mMainProcessor;
        shouldAffectMainProcessor = shouldAffect;
        trackerTag = new HashMap<>();
        db = new MySqliteHandler(mContext);
        handler = new Messages();
    }

    /**
     * advId forms the dedupe keys, so trackers added before this call are keyed with the text null
     * in its place; skipURL is queued by destroy when the ad has not finished.
     */
    public void setAdItems(String adID, String unitID, String skipURL) {
        advId = adID;
        unitCode = unitID;
        trackerSkipURL = skipURL;
    }


    /**
     * Posts the first tick; each tick schedules the next one second later until isFinishWorking is
     * set.
     */
    public void startTracking() {
        MrLog.printLog("tracker handler started", Log.INFO);
        handler.sendEmptyMessage(MSG_MANAGE_TRACKERS);
    }

    public void addTrackerToList(String trackerLink, int trackerType, int id) {
        // For example, advId ad7 with type 3 gives the key ad73.
        MrLog.printLog("tracker tag with type->" + trackerType + " with key " + advId + trackerType + " is " + (trackerTag.get(advId + trackerType)), Log.DEBUG);
        // A type already tagged for this ad, or any tracker after a finishing type has been
        // accepted, is ignored without notice.
        if (trackerTag.get(advId + trackerType) == null && lastTrackerType != VIDEO_FINISHED) {
            trackerTag.put(advId + trackerType, true);
            lastTrackerType = checkTracker(trackerType);
            if (trackerType == Tracker.TRACK_CLICK)
                isClickFired = true;
            Tracker tracker = new Tracker();
            tracker.setTrackerLink(trackerLink);
            tracker.setTrackerType(trackerType);
            tracker.setId(id);
            trackersList.add(tracker);
            MrLog.printLog("Tracker Size->" + trackersList.size());
        }
    }

    public void addTrackerToList(String trackerLink, int trackerType) {
        addTrackerToList(trackerLink, trackerType, 0);
    }

    public int getTrackerListSize() {
        return trackersList.size();
    }

    private void manageTrackers() {
        // Nothing is sent while a request is in flight, once work is finished, or when the queue
        // is empty; the tick still reschedules itself.
        if (!isFinishWorking && trackersList.size() > 0 && lastTrackStatus != TRACKER_STATUS_RUNNING) {
            if (lastTrackStatus == TRACKER_STATUS_TRY_AGAIN) {
                tryCounter++;
                // With maxSecondTry 5 and maxTryNumber 10, a head that keeps failing is resent on
                // try-again ticks 1 to 13, and on tick 14 retryCounter reaches 10 and it is
                // dropped without another send; its tag stays set, so the same type is not queued
                // again.
                if (tryCounter >= maxSecondTry && retryCounter < maxTryNumber) {
                    retryCounter++;
                    if (retryCounter == maxTryNumber) {
                        tryCounter = 0;
                        retryCounter = 0;
                        Tracker dropped = trackersList.remove(0);
                        lastTrackStatus = TRACKER_STATUS_FAILED;
                        // Dropping a finishing tracker ends the work just as a reply to it would.
                        if (checkTracker(dropped.getTrackerType()) == VIDEO_FINISHED)
                            finishWorking();
                    } else
                        sendTracker(trackersList.get(0));
                } else
                    sendTracker(trackersList.get(0));
            } else {
                sendTracker(trackersList.get(0));
            }
        }
    }

    private void sendTracker(Tracker tracker) {
        trackerConnection(mContext, tracker.getTrackerLink(), tracker.getTrackerType(), tracker.getId());
    }

    /**
     * Stops the loop, queues the skip URL if the ad did not finish, then writes each remaining
     * tracker's ad id, unit id, link and type to the tracker table and empties the list; after a
     * tracked click none of this happens.
     */
    public void destroy() {
        if (!isClickFired) {
            isFinishWorking = true;
            if (handler != null)
                handler.removeMessages(MSG_MANAGE_TRACKERS);
            MrLog.printLog("Tracker Handler Destroy!");
            // The skip goes through addTrackerToList, so it still passes the dedupe tag check.
            if (lastTrackerType != VIDEO_FINISHED && !"".equals(trackerSkipURL))
                addTrackerToList(trackerSkipURL, Tracker.TRACK_SKIP);
            if (trackersList != null) {
                MySqliteHandler db = new MySqliteHandler(mContext);
                for (int i = 0; i < trackersList.size(); i++) {
                    TrackerTableItem dbItem = new TrackerTableItem();
                    dbItem.setAdId(advId);
                    dbItem.setUnitId(unitCode);
                    dbItem.setTrackerLink(trackersList.get(i).getTrackerLink());
                    dbItem.setTrackerType(trackersList.get(i).getTrackerType());
                    db.insertIntoTrackerTable(dbItem);
                }
                trackersList.clear();
            }
        }
    }

    /**
     * Only one call is active at a time: onPreExecute sets RUNNING on the UI thread before the
     * request, and only onPostExecute replaces that status.
     */
    private void trackerConnection(final Context context, final String urlLink, final int trackerType, final int id) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                lastTrackStatus = TRACKER_STATUS_RUNNING;
            }

            @Override
            protected String doInBackground(Void... voids) {
                return MainConnection.tryToGetConnect(context, urlLink);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s != null) {
                    // Newlines are stripped before matching, so true followed by a newline counts
                    // as true, while surrounding spaces do not.
                    String res = s.replace("\n","");
                    MrLog.printLog("result:" + res, Log.DEBUG);
                    switch (res) {
                        case "true":
                            whatTracked(trackerType, id, true);
                            break;
                        case "false":
                            whatTracked(trackerType, id, false);
                            break;
                        // Any other body, like a null one below, leaves the head queued for the
                        // retry logic in manageTrackers.
                        default:
                            MrLog.printLog("fail : result sth wrong(not true or false)", Log.DEBUG);
                            lastTrackStatus = TRACKER_STATUS_TRY_AGAIN;
                            break;
                    }
                } else {
                    MrLog.printLog("fail : result is null", Log.DEBUG);
                    lastTrackStatus = TRACKER_STATUS_TRY_AGAIN;
                }
            }
        }.execute();
    }

    /**
     * Maps complete, skip, click and error to VIDEO_FINISHED and all other types to
     * VIDEO_NOT_FINISHED.
     */
    private int checkTracker(int trackerType) {
        int trackerStatus = VIDEO_NOT_FINISHED;
        switch (trackerType) {
            case Tracker.TRACK_COMPLETE:
            case Tracker.TRACK_SKIP:
            case Tracker.TRACK_CLICK:
            case Tracker.TRACK_ERROR:
                trackerStatus = VIDEO_FINISHED;
                break;
        }
        return trackerStatus;
    }

    /**
     * A false reply is as final as true: the head is removed and the counters reset, and false is
     * only recorded in lastTrackStatus.
     */
    private void whatTracked(int trackerType, int id, boolean isTrackDone) {
        if (!isTrackDone) {
            lastTrackStatus = TRACKER_STATUS_FALSE;
        } else {
            lastTrackStatus = TRACKER_STATUS_TRUE;
        }
        tryCounter = 0;
        retryCounter = 0;
        // The reply belongs to index 0, since only the head is sent and only one send runs at a
        // time.
        if (trackersList.size() > 0) {
            trackersList.remove(0);
        }
        // Only a positive id deletes a tracker row; the two-argument add passes 0, so those
        // trackers touch no row.
        if (id > 0) {
            MrLog.printLog("id to delete:" + id);
            db.deleteTracker(id);
        }

        switch (trackerType) {
            case Tracker.TRACK_IMPRESSION:
                MrLog.printLog("Impression Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_START:
                MrLog.printLog("Start Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_FIRST_QUARTILE:
                MrLog.printLog("First Quartile Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_MIDPOINT:
                MrLog.printLog("Mid Point Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_THIRD_QUARTILE:
                MrLog.printLog("Third Quartile Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_COMPLETE:
                MrLog.printLog("Complete Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                finishWorking();
                break;
            case Tracker.TRACK_SKIP:
                MrLog.printLog("Skip Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                finishWorking();
                break;
            case Tracker.TRACK_MUTE:
                MrLog.printLog("Mute Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_UNMUTE:
                MrLog.printLog("UnMute Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                break;
            case Tracker.TRACK_CLICK:
                MrLog.printLog("Click Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                finishWorking();
                break;
            case Tracker.TRACK_ERROR:
                MrLog.printLog("Error Tracker Response is -> " + String.valueOf(isTrackDone), Log.DEBUG);
                finishWorking();
                break;
        }
    }

    /**
     * isFinishWorking is set even when trackers remain, so the loop stops sending; pending ticks
     * are removed, tags cleared and changeAdState(true) called only when the list is already
     * empty, the last one also needing shouldAffectMainProcessor.
     */
    private void finishWorking() {
        if (trackersList != null) {
            if (trackersList.size() == 0) {
                handler.removeMessages(MSG_MANAGE_TRACKERS);
                trackerTag.clear();
                if (shouldAffectMainProcessor)
                    mainProcessor.changeAdState(true);
            }
        }
        isFinishWorking = true;
    }

    /**
     * Handles ticks on the creating thread: MSG_MANAGE_TRACKERS runs manageTrackers and
     * reschedules itself 1000 ms later while work is not finished; MSG_FINISH_TRACKERS removes
     * pending ticks.
     */
    private class Messages extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_MANAGE_TRACKERS) {
                MrLog.printLog("Tracker Handler", Log.INFO);
                if (!isFinishWorking) {
                    manageTrackers();
                    sendMessageDelayed(obtainMessage(MSG_MANAGE_TRACKERS), 1000);
                }
            } else if (msg.what == MSG_FINISH_TRACKERS) {
                handler.removeMessages(MSG_MANAGE_TRACKERS);
            }
        }
    }
}
