package app.ahelp;

import org.json.JSONArray;

class AHelpNotificationAction {

    /**
     * @param data the pushes of one notification, as AHPushReceiver keeps them
     */
    static AHNotificationOpenResult generateOsNotificationOpenResult(JSONArray data, boolean displayed, boolean fromAlert) {
        // Only the first push in the array becomes the payload, and the action is always Opened.
        AHNotificationOpenResult openResult = new AHNotificationOpenResult();
        openResult.notification = new AHNotification();
        openResult.notification.isAppInFocus = fromAlert; // in focus when it came: shown in the app, not in the tray
        openResult.notification.payload = new AHNotificationPayload(data.optJSONObject(0));
        openResult.action = new AHNotificationAction();
        openResult.action.type = AHNotificationAction.ActionType.Opened;
        return openResult;
    }
}
