package com.google.android.exoplayer2.upstream;

/**
 * Replacement of ExoPlayer 2.6's BandwidthMeter (no served version): android.media.MediaPlayer measures the
 * bandwidth by itself.
 */
public interface BandwidthMeter {
}
