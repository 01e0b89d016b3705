package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Replacement of ExoPlayer 2.6's ExoPlaybackException (no served version): a failure to play, reported to
 * Player.EventListener.onPlayerError.
 */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(Throwable cause) {
        super(cause);
    }

    /**
     * This stub keeps no type, unlike ExoPlayer, which marks such an exception TYPE_SOURCE.
     */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
