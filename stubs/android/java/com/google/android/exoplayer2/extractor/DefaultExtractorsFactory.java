package com.google.android.exoplayer2.extractor;

/**
 * Replacement of ExoPlayer 2.6's DefaultExtractorsFactory (no served version): android.media.MediaPlayer reads the
 * container formats by itself.
 */
public final class DefaultExtractorsFactory {
}
