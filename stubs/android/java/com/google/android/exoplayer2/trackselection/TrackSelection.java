package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

/**
 * Replacement of ExoPlayer 2.6's TrackSelection (no served version): android.media.MediaPlayer picks the tracks by
 * itself.
 */
public interface TrackSelection {

    /** Makes the selection of the given tracks of a group. */
    interface Factory {

        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }
}
