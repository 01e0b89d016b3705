package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Replacement of ExoPlayer 2.6's SimpleExoPlayerView (no served version): a FrameLayout that holds the player's
 * surface (its first child). This replacement shows no playback controls and no artwork.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        // An earlier player keeps this surface; ExoPlayer's view clears it from the old player
        // first.
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Controls are not shown by this replacement. */
    public void setUseController(boolean useController) {
    }

    /** Artwork is not shown by this replacement. */
    public void setUseArtwork(boolean useArtwork) {
    }

    /** Controls are not shown by this replacement. */
    public void setControllerAutoShow(boolean autoShow) {
    }

    /** Controls are not shown by this replacement. */
    public void setControllerHideOnTouch(boolean hideOnTouch) {
    }
}
