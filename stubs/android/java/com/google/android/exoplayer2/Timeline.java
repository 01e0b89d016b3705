package com.google.android.exoplayer2;

/**
 * Replacement of ExoPlayer 2.6's Timeline (no served version): a value type of the listeners' signatures.
 */
public abstract class Timeline {
}
