package com.google.android.exoplayer2;

/**
 * Replacement of ExoPlayer 2.6's LoadControl (no served version): android.media.MediaPlayer buffers by itself.
 */
public interface LoadControl {
}
