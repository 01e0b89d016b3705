package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Replacement of ExoPlayer 2.6's ExoPlayer (no served version): a Player that plays a MediaSource.
 */
public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);
}
