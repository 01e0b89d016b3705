package app.ahelp;

import org.json.JSONObject;

public class AHNotificationPayload {
    public JSONObject additionalData;

    /**
     * @param data a push as AHPushReceiver keeps it
     */
    AHNotificationPayload(JSONObject data) {
        // This is null when the push has no additional_data, or when that value is not a JSON
        // object.
        additionalData = data.optJSONObject(AHPushReceiver.KEY_ADDITIONAL_DATA);
    }
}
