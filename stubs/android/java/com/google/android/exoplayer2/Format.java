package com.google.android.exoplayer2;

/**
 * Replacement of ExoPlayer 2.6's Format (no served version): a value type of the listeners' signatures.
 */
public final class Format {
}
