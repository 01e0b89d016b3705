package com.google.android.exoplayer2;

/**
 * Replacement of ExoPlayer 2.6's DefaultLoadControl (no served version): android.media.MediaPlayer buffers by itself.
 */
public final class DefaultLoadControl implements LoadControl {
}
