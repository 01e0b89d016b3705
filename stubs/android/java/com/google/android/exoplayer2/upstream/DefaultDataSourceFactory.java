package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.Collections;

/**
 * Replacement of ExoPlayer 2.6's DefaultDataSourceFactory (no served version): its DataSources set the URI on
 * android.media.MediaPlayer, with the User-Agent header for HTTP.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        // The bandwidth meter is dropped; ExoPlayer reports transfers to it.
        this(context, userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(MediaPlayer player, DataSpec dataSpec) throws IOException {
                player.setDataSource(context, dataSpec.uri, Collections.singletonMap("User-Agent", userAgent));
            }
        };
    }
}
