/*
 * Holds the Android notification ID of a displayed notification.
 */
package app.ahelp;

public class AHNotificationDisplayedResult {
    public int androidNotificationId;
}
