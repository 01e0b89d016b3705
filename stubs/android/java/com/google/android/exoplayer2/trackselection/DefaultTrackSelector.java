package com.google.android.exoplayer2.trackselection;

/**
 * Replacement of ExoPlayer 2.6's DefaultTrackSelector (no served version): android.media.MediaPlayer picks the tracks
 * by itself.
 */
public final class DefaultTrackSelector extends TrackSelector {

    /**
     * The selection factory is ignored in this stub, unlike ExoPlayer.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
