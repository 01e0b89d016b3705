package app.ahelp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implement of sending event .
 */
public class AHelpEvent {


    private String appId;
    private int appVersionCode;
    private String appVersionName;
    private Context context;
    private RemoteRepository mRemoteRepository;
    private LocalRepository mLocalRepository;
    private PrefManager mPrefManager;
    /**
     * Set while one batch is between fetch and its final delete or requeue. Every path that ends a
     * batch clears it; if one did not, no later batch would ever start.
     */
    private boolean isAHelpLock = false;


    public AHelpEvent(Context context, PrefManager prefManager, String appId, int appVersionCode, String appVersionName) {
        this.context = context;
        this.appId = appId;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        mPrefManager = prefManager;
        mRemoteRepository = new RemoteRepository(context, appId, appVersionCode, appVersionName);
        mLocalRepository = new LocalRepository(context);

    }

    /**
     * It is the main logic of send events
     * <p>
     * ********************************************
     * 1- The values are checked for emptiness
     * 2- The values are put into a JSON object
     * 3- The event is stored in the local repository
     * 4- The user token is read from the local repository
     * 5- If no batch is being sent, up to 10 stored events are fetched
     * 6- The fetched events are marked as sending and sent to the server
     * 7- On success the sent events are deleted, otherwise they are put back in the queue
     * *******************************************
     *
     * @param category   Identify object that engage with, like a button or products
     * @param action     Type of interact, like click or zoom
     * @param label      Describe object, like name of product or button
     * @param value      Additional information for measuring interact (For example, the value of a product in dollars, or the percent that a video has been viewed)
     * @param screenName The screen name is the unique identifier that you set to reference a view.
     */
    public void mainSendEvent(@NonNull String category, @NonNull String action, @NonNull String label, int value, @NonNull String screenName) {
        // Events with any empty field are logged at DEBUG and never stored.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action) || TextUtils.isEmpty(label) || TextUtils.isEmpty(screenName)) {
            /**
             * 1- The values are checked for emptiness
             */
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "category & action & label & screenName must not be empty or null");
        } else {
            try {
                Event event = new Event();
                /**
                 * 2- The values are put into a JSON object
                 */
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cat", category);
                jsonObject.put("action", action);
                jsonObject.put("label", label);
                jsonObject.put("value", value);
                jsonObject.put("s_name", screenName);
                event.setValue(jsonObject.toString());
                // A fresh random UUID per event, so two identical calls store two distinct events.
                event.setUuid(UUID.randomUUID().toString());
                /**
                 * 3- The event is stored in the local repository
                 */
                mLocalRepository.insertEvent(event);
                /**
                 * 4- The user token is read from the local repository
                 */
                String userToken = getUserToken();
                // Without a user token, events are only stored. A later call that has a token will
                // fetch them.
                if (!TextUtils.isEmpty(userToken)) {
                    /**
                     * 5- Only one batch is sent at a time
                     */
                    if (!isAHelpLock()) {
                        // The lock is set before the async fetch so calls made meanwhile only
                        // store their event.
                        lockAHelp();
                        // At most 10 events per batch. For example, with 25 queued, one batch
                        // sends 10 and the other 15 wait for later calls.
                        mLocalRepository.getNumberOfEventsAsync(10, new GetEventListResultCallback(userToken));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, e.toString());
            }
        }

    }

    /**
     * Reads the user token from the local repository
     *
     * @return User token
     */
    private String getUserToken() {
        return mLocalRepository.getUserToken();
    }

    /**
     * @return whether a batch of events is currently being sent
     */
    private boolean isAHelpLock() {
        return isAHelpLock;
    }

    /**
     * Marks that a batch of events is being sent.
     */
    private void lockAHelp() {
        isAHelpLock = true;
    }

    /**
     * Marks that sending the batch has been completed
     */
    private void unLockAHelp() {
        isAHelpLock = false;
    }

    /**
     * @Callback
     * Marks the fetched events as sending.
     */
    private class GetEventListResultCallback implements LocalRepository.ResultCallback<List<Event>> {
        private final String userToken;

        public GetEventListResultCallback(String userToken) {
            this.userToken = userToken;
        }

        @Override
        public void onSuccess(List<Event> value) {
            // Marking events SENDING before upload lets a successful send delete them by status.
            mLocalRepository.changeEventsStatusAsync(value, Event.EventStatus.SENDING, new ChangeEventStatusToSendingCallback(value, userToken));
        }

        @Override
        public void onFailure(LocalRepository.ResultStatus resultStatus) {
            // A failed fetch must release the lock, or sending would stop for good.
            unLockAHelp();
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "onFailure() called with: resultStatus = [" + resultStatus + "]");
        }
    }

    /**
     * @Callback
     * Sends the events marked as sending to the server.
     */
    private class ChangeEventStatusToSendingCallback implements LocalRepository.ResultCallback<Boolean> {

        private final List<Event> eventList;
        private final String userToken;

        public ChangeEventStatusToSendingCallback(List<Event> eventList, String userToken) {
            this.eventList = eventList;
            this.userToken = userToken;
        }

        @Override
        public void onSuccess(Boolean value) {
            // The token captured when the batch was fetched is used, even if it has changed since.
            mRemoteRepository.sendEventsToServer(eventList, userToken, new SendEventToServerCallback(eventList));

        }

        @Override
        public void onFailure(LocalRepository.ResultStatus resultStatus) {
            // A failed status change releases the lock. The events are not uploaded in this batch.
            unLockAHelp();
        }
    }

    /**
     * @Callback
     * Deletes the sent events, or puts them back in the queue if sending failed.
     */
    private class SendEventToServerCallback implements RemoteRepository.ResultCallback<Boolean> {
        private final List<Event> eventList;

        public SendEventToServerCallback(List<Event> eventList) {
            this.eventList = eventList;
        }

        @Override
        public void onSuccess(Boolean value) {
            // On true, every SENDING row is deleted, selected by status rather than by this list.
            // On false, this list is put back in the queue.
            if (value)
                mLocalRepository.deleteEventsWithStatusAsync(Event.EventStatus.SENDING, new DeleteSendingEventCallback());
            else
                mLocalRepository.changeEventsStatusAsync(eventList, Event.EventStatus.QUEUE, new SendingEventToQueueCallback());
        }

        @Override
        public void onFailure(RemoteRepository.ResultStatus resultStatus) {
            // A transport failure puts the same events back in the queue for a later batch.
            mLocalRepository.changeEventsStatusAsync(eventList, Event.EventStatus.QUEUE, new SendingEventToQueueCallback());

        }
    }

    /**
     * @Callback
     * The events were put back in the queue; sending is finished.
     */
    private class SendingEventToQueueCallback implements LocalRepository.ResultCallback<Boolean> {
        @Override
        public void onSuccess(Boolean value) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "onSuccess() called with: result = [" + value + "]");
            unLockAHelp();
        }

        @Override
        public void onFailure(LocalRepository.ResultStatus resultStatus) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "onFailure() called with: resultStatus = [" + resultStatus + "]");
            unLockAHelp();
        }
    }

    /**
     * @Callback
     * The sent events were deleted; sending is finished.
     */
    private class DeleteSendingEventCallback implements LocalRepository.ResultCallback<Boolean> {
        @Override
        public void onSuccess(Boolean value) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "onSuccess() called with: result = [" + value + "]");
            unLockAHelp();
        }

        @Override
        public void onFailure(LocalRepository.ResultStatus resultStatus) {
            AHelpLog.Log(AHelpLog.LOG_LEVEL.DEBUG, "onFailure() called with: resultStatus = [" + resultStatus + "]");
            unLockAHelp();
        }
    }
}
