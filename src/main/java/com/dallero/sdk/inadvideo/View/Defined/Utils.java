package com.dallero.sdk.inadvideo.View.Defined;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    // dp of the screen to its pixels
    public static float dp2px(Resources resources, float dp) {
        // Scaled by density: 10 dp at density 2.0 is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
