package com.google.android.exoplayer2.source;

/**
 * Replacement of ExoPlayer 2.6's TrackGroupArray (no served version): a value type of the listeners' signatures.
 */
public final class TrackGroupArray {
}
