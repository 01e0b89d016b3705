package com.google.android.exoplayer2.trackselection;

/**
 * Replacement of ExoPlayer 2.6's TrackSelector (no served version): android.media.MediaPlayer picks the tracks by
 * itself.
 */
public abstract class TrackSelector {
}
