package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Replacement of ExoPlayer 2.6's DataSource (no served version): opens a URI on android.media.MediaPlayer, which
 * then reads the data itself.
 */
public interface DataSource {

    /**
     * Unlike ExoPlayer's DataSource, there is no read or close: MediaPlayer reads the data.
     */
    void open(MediaPlayer player, DataSpec dataSpec) throws IOException;

    /** Makes DataSources. */
    interface Factory {

        DataSource createDataSource();
    }
}
