/*
 * Reacts to package broadcasts: it looks up the package named in the intent's data URI in the
 * local SQLite store and, for a package found there, records it as installed or removed both in
 * the database and through RequestHandler. Intents without data, or for packages not in the store,
 * are ignored.
 */
package com.dallero.sdk.inadvideo.ADView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.inadvideo.Connections.System.Handler.RequestHandler;
import com.dallero.sdk.inadvideo.Store.MySqliteHandler;
import com.dallero.sdk.inadvideo.Store.PackageTableItem;

public class ADsReceiver extends BroadcastReceiver
{
    private static final String TAG = ADsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Uri data = intent.getData();
        if (data != null)
        {
            // Package broadcasts carry a "package:" URI, and the scheme-specific part is the bare
            // package name used as the lookup key.
            String packageName = data.getSchemeSpecificPart();
            MySqliteHandler db = new MySqliteHandler(context);
            PackageTableItem packageItem = db.getAllPackageInstalledSpecifiedByPackageName(packageName);
            if (packageItem != null)
            {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
                {
                    db.updateAppInstalled(packageItem.getId());
                    RequestHandler.setInstalledApp(context,packageItem);
                }
                else
                {
                    // Reached for every action other than ACTION_PACKAGE_ADDED, so any other
                    // broadcast delivered here for a stored package counts as a removal.
                    db.updateAppRemoved(packageItem.getId());
                    RequestHandler.setRemovedApp(context,packageItem);
                }
            }
        }
    }
}
