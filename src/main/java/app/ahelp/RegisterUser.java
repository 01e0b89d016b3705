package app.ahelp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this device with AHelp's server and keeps the user id and token it gives in the users table.
 */
class RegisterUser {
    private PrefManager mPrefManager;
    private LocalRepository mLocalRepository;
    private RemoteRepository mRemoteRepository;
    /**
     * Each waiting handler is answered once, by the registration in progress, then dropped.
     */
    private List<AHelp.IdsAvailableHandler> waitingHandlers = new ArrayList<>();
    private boolean isRegistering = false;
    private User waitingChange; // a token or OneSignal id set while a registration is in progress: registered after it

    public RegisterUser(Context context, PrefManager prefManager, int appVersionCode, String appVersionName) {
        mPrefManager = prefManager;
        mLocalRepository = new LocalRepository(context);
        // The app id is read once here, so setAppId must run before this object is built.
        mRemoteRepository = new RemoteRepository(context, prefManager.getAppId(), appVersionCode, appVersionName);
    }

    /**
     * Answers the handler with this device's user id. At the start (isFirstTime) the device registers again, so that
     * the server knows the app's version; otherwise a registered device answers at once.
     */
    public synchronized void idsAvailable(AHelp.IdsAvailableHandler idsAvailableHandler, boolean isFirstTime) {
        User user = mLocalRepository.getUser();
        if (user != null && !isFirstTime) {
            if (idsAvailableHandler != null)
                idsAvailableHandler.idsAvailable(user.getDeviceUid());
            return;
        }
        if (idsAvailableHandler != null)
            waitingHandlers.add(idsAvailableHandler);
        // One registration at a time; a caller arriving during one waits for its answer.
        if (!isRegistering)
            register(user != null ? user : new User());
    }

    public synchronized void setOneSignalUser(String oneSignalUserId) {
        User user = getLocalUser();
        user.setOneSignalUserId(oneSignalUserId);
        // During a registration getLocalUser gave waitingChange, which register skips.
        register(user);
    }

    public synchronized void setFcmToken(String fcmToken) {
        User user = getLocalUser();
        user.setFcmToken(fcmToken);
        register(user);
    }

    private User getLocalUser() {
        if (isRegistering) // the user row of the registration in progress may not be saved yet
            return waitingChange != null ? waitingChange : (waitingChange = new User());
        User user = mLocalRepository.getUser();
        return user != null ? user : new User();
    }

    private void register(User user) {
        // Identity check: the pending change is merged and sent by answerWaitingHandlers.
        if (user == waitingChange) return; // it goes once the registration in progress is saved
        // Id 0 means no row yet, so the answer is inserted; otherwise the row is updated.
        final boolean isNewUser = user.getId() == 0;
        isRegistering = true;
        mRemoteRepository.registerUser(user, mPrefManager.getSenderId(), new RemoteRepository.ResultCallback<User>() {
            @Override
            public void onSuccess(final User registeredUser) {
                LocalRepository.ResultCallback<Boolean> savedCallback = new LocalRepository.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Handlers hear the id only after the row is saved, so a later getUser
                        // finds it.
                        answerWaitingHandlers(registeredUser.getDeviceUid());
                    }

                    @Override
                    public void onFailure(LocalRepository.ResultStatus resultStatus) {
                        // The server registered the user, but a failed save still answers handlers
                        // as unavailable.
                        answerWaitingHandlers(null);
                    }
                };
                if (isNewUser)
                    mLocalRepository.insertUserAsync(registeredUser, savedCallback);
                else
                    mLocalRepository.updateLocalUserAsync(registeredUser, savedCallback);
            }

            @Override
            public void onFailure(RemoteRepository.ResultStatus resultStatus) {
                AHelpLog.Log(AHelpLog.LOG_LEVEL.WARN, "User not registered: " + resultStatus);
                answerWaitingHandlers(null);
            }
        });
    }

    private synchronized void answerWaitingHandlers(String userId) {
        // Cleared first so that getLocalUser below reads the saved row instead of returning
        // waitingChange.
        isRegistering = false;
        if (waitingChange != null) {
            User user = getLocalUser();
            // Only fields set during the registration overwrite the saved ones.
            if (waitingChange.getFcmToken() != null) user.setFcmToken(waitingChange.getFcmToken());
            if (waitingChange.getOneSignalUserId() != null) user.setOneSignalUserId(waitingChange.getOneSignalUserId());
            // Cleared before register, so a change during the next registration starts a new
            // waitingChange.
            waitingChange = null;
            register(user);
        }
        // Copy, then clear: a handler that calls idsAvailable again is queued for the next answer,
        // not added to this loop.
        List<AHelp.IdsAvailableHandler> handlers = new ArrayList<>(waitingHandlers);
        waitingHandlers.clear();
        for (AHelp.IdsAvailableHandler handler : handlers) {
            if (userId != null)
                handler.idsAvailable(userId);
            else
                handler.idsUnAvailable();
        }
    }
}
