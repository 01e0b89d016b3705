package com.google.android.exoplayer2.trackselection;

/**
 * Replacement of ExoPlayer 2.6's TrackSelectionArray (no served version): a value type of the listeners' signatures.
 */
public final class TrackSelectionArray {
}
