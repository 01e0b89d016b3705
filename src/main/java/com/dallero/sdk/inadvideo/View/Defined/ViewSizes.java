package com.dallero.sdk.inadvideo.View.Defined;

import android.content.Context;

public class ViewSizes {

    // a size in dp to whole pixels of this screen
    public static int scaleDimension(Context context, int dp) {
        // The cast drops the fraction: 15 dp at density 1.5 is 22.5 px, giving 22.
        return (int) Utils.dp2px(context.getResources(), dp);
    }
}
