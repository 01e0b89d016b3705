package com.dallero.sdk.inadvideo.View.Specs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.inadvideo.Store.Utils;

public class ActionMapper {

    public static final int ACTION_OPEN_LINK = 1;

    /*
    * do what the ad's click asks: for ACTION_OPEN_LINK, open the advertised app when it is
    * installed already, else its click-through link
    * */
    public static void doActions(Context context, int actionType, String link, String actionData, String packageName) {
        // Any other action type does nothing.
        if (actionType != ACTION_OPEN_LINK)
            return;
        Intent intent = null;
        // An installed app with no launch activity gives a null intent, so the link is opened
        // instead.
        if (!Utils.stringIsEmpty(packageName) && Utils.isPackageExists(context, packageName))
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.registerErrors(context, e);
        }
    }
}
