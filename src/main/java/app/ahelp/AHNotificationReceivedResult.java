/*
 * Holds a received notification's payload plus its app-focus and restoring flags.
 */
package app.ahelp;

@SuppressWarnings("unused")
public class AHNotificationReceivedResult {
    public boolean isAppInFocus;
    public boolean restoring;
    public AHNotificationPayload payload;
}
