/*
 * Plain holder that pairs an action ID with whether the notification was opened or acted on.
 */
package app.ahelp;

@SuppressWarnings("unused")
public class AHNotificationAction {

    public ActionType type;
    public String actionID;

    public static enum ActionType {
        Opened,
        ActionTaken
    }

}
