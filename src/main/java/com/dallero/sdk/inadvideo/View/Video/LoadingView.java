/*
 * Builds a full-size, semi-transparent overlay with a centered circular spinner and shows or hides
 * it on request. The overlay is clickable, so while visible it absorbs touches meant for views
 * beneath it.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.inadvideo.View.Defined.Progress.style.Circle;
import com.dallero.sdk.inadvideo.View.Defined.ViewSizes;

public class LoadingView {
    RelativeLayout loadingLayout;
    private Context mContext;

    public LoadingView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        //------- loading layout -----------------
        loadingLayout = new RelativeLayout(mContext);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(Color.parseColor("#9f000000"));
        loadingLayout.setClickable(true);

        //------- progress ----------------
        ProgressBar prg = new ProgressBar(mContext);

        // The spinner is 48 passed through ViewSizes.scaleDimension, used for both width and
        // height.
        int prgSize = ViewSizes.scaleDimension(mContext, 48);
        FrameLayout.LayoutParams prgParam = new FrameLayout.LayoutParams(prgSize, prgSize);
        prg.setLayoutParams(prgParam);

        Circle circle = new Circle();
        circle.setColor(Color.parseColor("#4eba6d"));
        prg.setIndeterminateDrawable(circle);

        loadingLayout.addView(prg);
    }

    public void attachToParent(ViewGroup parent) {
        // Views start VISIBLE, so the overlay shows as soon as it is added, until stopLoading is
        // called.
        parent.addView(loadingLayout);
    }

    public void startLoading() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopLoading() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                // GONE rather than INVISIBLE, so the hidden overlay takes no layout space in the
                // parent.
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
