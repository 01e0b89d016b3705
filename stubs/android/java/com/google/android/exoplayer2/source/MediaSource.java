package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Replacement of ExoPlayer 2.6's MediaSource (no served version): a media item that the player hands to
 * android.media.MediaPlayer.
 */
public interface MediaSource {

    /** Sets this source's URI on the platform player, through its DataSource. */
    void prepareSource(MediaPlayer player) throws IOException;

    /** Tells this source's own listener, if any, that loading failed. */
    void onLoadError(IOException error);
}
