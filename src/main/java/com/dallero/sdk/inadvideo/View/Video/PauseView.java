/*
 * Shows a dimmed overlay with a white right-pointing triangle as a play cue while the ad is
 * paused. Tapping either the background or the triangle calls the listener's toggle. The overlay
 * is added hidden, and pause and play fade the triangle before switching the overlay's visibility.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dallero.sdk.inadvideo.View.Defined.ViewSizes;

public class PauseView {
    private Context mContext;
    private RelativeLayout layBack;
    private TriangleView triangleView;
    private AdActionListener adActionListener;

    public PauseView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        //----------- back Layout -------------
        layBack = new RelativeLayout(mContext);
        layBack.setGravity(Gravity.CENTER);
        layBack.setFocusable(true);
        layBack.setBackgroundColor(Color.parseColor("#9f000000"));
        // Both click handlers call adActionListener directly, so setAdActionListener must run
        // before the first tap or it throws a NullPointerException.
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adActionListener.toggle();
            }
        });

        //---- play triangle view ------------------
        triangleView = new TriangleView(mContext);
        triangleView.setDirection(TriangleView.Direction.RIGHT);
        triangleView.setColor(Color.WHITE);

        int width = ViewSizes.scaleDimension(mContext, 48);
        int height = ViewSizes.scaleDimension(mContext, 61);
        FrameLayout.LayoutParams imgPlayParam = new FrameLayout.LayoutParams(width, height);
        triangleView.setLayoutParams(imgPlayParam);
        triangleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adActionListener.toggle();
            }
        });

        layBack.addView(triangleView);
    }

    public void attachToParent(ViewGroup parent) {
        parent.addView(layBack);
        // Hidden right after being added, so nothing shows until pause is called.
        layBack.setVisibility(View.GONE);
    }

    public void pause() {
        if (layBack != null) {
            if (layBack.getVisibility() != View.VISIBLE) {
                // The overlay turns visible only when the 300 ms triangle fade-in ends, and the
                // call does nothing if the overlay is already visible.
                triangleView.animate().alpha(1f).setDuration(300L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layBack.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void play() {
        if (layBack != null) {
            if (layBack.getVisibility() == View.VISIBLE) {
                // The overlay is hidden only after the triangle has faded to transparent, and the
                // call does nothing unless the overlay is currently visible.
                triangleView.animate().alpha(0f).setDuration(300L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layBack.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }
}
