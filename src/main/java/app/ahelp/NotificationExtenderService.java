package app.ahelp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Sees each push before it is shown. Extend it and declare it in the manifest with the action
 * "app.ahelp.NotificationExtender": AHPushReceiver starts it with the push, and a push for which
 * onNotificationProcessing returns true is not shown.
 */
public abstract class NotificationExtenderService extends Service {
    static final String ACTION = "app.ahelp.NotificationExtender";

    protected abstract boolean onNotificationProcessing(AHNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AHPushReceiver.processPush(this, intent.getExtras(), this);
        // Stopping by startId keeps the service alive while a later push's start is still pending.
        stopSelf(startId);
        // Not sticky: a push lost when the process dies is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not offered.
        return null;
    }
}
