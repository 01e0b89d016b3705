package com.google.android.exoplayer2.source.hls;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

/**
 * Replacement of ExoPlayer 2.6's HlsMediaSource (no served version): an HLS playlist URI, played by
 * android.media.MediaPlayer; its load errors go to the listener on the given handler.
 */
public final class HlsMediaSource implements MediaSource {

    /** ExoPlayer's C.DATA_TYPE_MANIFEST, C.TRACK_TYPE_UNKNOWN and C.TIME_UNSET: the playlist is what fails to load. */
    private static final int DATA_TYPE_MANIFEST = 4;
    private static final int TRACK_TYPE_UNKNOWN = -1;
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public void prepareSource(MediaPlayer player) throws IOException {
        dataSourceFactory.createDataSource().open(player, new DataSpec(manifestUri));
    }

    /**
     * Only load errors are reported, and always as a failed playlist load with no track, format or
     * media times. The ExoPlayer HlsMediaSource also reports each load's start and completion for
     * playlists and media segments.
     */
    @Override
    public void onLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            final long elapsedRealtimeMs = SystemClock.elapsedRealtime();
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(new DataSpec(manifestUri), DATA_TYPE_MANIFEST, TRACK_TYPE_UNKNOWN, null,
                            0, null, TIME_UNSET, TIME_UNSET, elapsedRealtimeMs, 0, 0, error, false);
                }
            });
        }
    }

    @Override
    public String toString() {
        return manifestUri.toString();
    }
}
