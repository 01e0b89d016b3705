/*
 * Holds a received notification's payload and whether the app was in focus.
 */
package app.ahelp;

public class AHNotification {
    public boolean isAppInFocus;
    public AHNotificationPayload payload;
}
