/*
 * Mutable holder for one users-table row: the local row id, the token and user id the server gave
 * (the user id is kept as deviceUid), and the OneSignal id and FCM token sent when registering.
 */
package app.ahelp;

/**
 * This device as AHelp's server registered it (a row of the users table).
 */
class User {
    /**
     * Stays 0 on a new User. RegisterUser reads 0 as a device not yet in the table and inserts the
     * row instead of updating it.
     */
    private int id;
    private String token;
    private String deviceUid;
    private String oneSignalUserId;
    private String fcmToken;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public String getOneSignalUserId() {
        return oneSignalUserId;
    }

    public void setOneSignalUserId(String oneSignalUserId) {
        this.oneSignalUserId = oneSignalUserId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
