/*
 * Pairs an opened notification with the action taken on it.
 */
package app.ahelp;

public class AHNotificationOpenResult {
    public AHNotification notification;
    public AHNotificationAction action;
}
