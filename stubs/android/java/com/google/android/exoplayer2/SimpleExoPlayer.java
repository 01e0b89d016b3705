/*
 * Listeners here only ever get onPlayerStateChanged and onPlayerError. The ExoPlayer
 * SimpleExoPlayer also reports timeline, track, loading and seek-processed events to them.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Replacement of ExoPlayer 2.6's SimpleExoPlayer (no served version). Playing is handed to the platform's
 * android.media.MediaPlayer: prepare sets the media source's URI on it; play, pause, seek, position, duration and
 * release go to it; the listeners get the state changes (buffering, ready, ended) and the errors of its callbacks on
 * the main thread, as ExoPlayer reports them.
 */
public class SimpleExoPlayer implements ExoPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /** ExoPlayer's C.TIME_UNSET: the duration while it is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler eventHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private MediaSource mediaSource;
    private MediaPlayer mediaPlayer;
    private volatile boolean prepared;
    private boolean released;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long pendingPositionMs;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Shows the video on this view's surface (SimpleExoPlayerView calls it). */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /** Plays the source from its start: its URI is set on a new MediaPlayer, prepared asynchronously. */
    @Override
    public void prepare(MediaSource source) {
        if (released) {
            return;
        }
        releaseMediaPlayer();
        mediaSource = source;
        pendingPositionMs = 0;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setDisplay(surfaceHolder);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == player) {
                    setPlaybackState(STATE_BUFFERING);
                }
            }
        });
        try {
            source.prepareSource(player);
            player.prepareAsync();
        } catch (IOException e) {
            fail(e);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            applyPlayWhenReady();
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (!prepared) {
            pendingPositionMs = position;
            return;
        }
        mediaPlayer.seekTo((int) position);
        if (playbackState == STATE_ENDED) {
            setPlaybackState(STATE_READY);
            applyPlayWhenReady();
        }
    }

    public long getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        return prepared && player != null ? player.getCurrentPosition() : pendingPositionMs;
    }

    public long getDuration() {
        MediaPlayer player = mediaPlayer;
        return prepared && player != null ? player.getDuration() : TIME_UNSET;
    }

    public void stop() {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    /** As ExoPlayer, a released player plays nothing more. */
    public void release() {
        released = true;
        releaseMediaPlayer();
        listeners.clear();
        eventHandler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        if (pendingPositionMs > 0) {
            player.seekTo((int) pendingPositionMs);
        }
        setPlaybackState(STATE_READY);
        applyPlayWhenReady();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        setPlaybackState(STATE_ENDED);
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        // Buffering here comes only from MediaPlayer's buffering-start and buffering-end info
        // events. ExoPlayer instead derives it from its own buffered data.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlaybackState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlaybackState(STATE_READY);
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        fail(new IOException("MediaPlayer error " + what + ", " + extra + " playing " + mediaSource));
        return true;
    }

    /** As ExoPlayer: the source's listener hears of the load error, then the player's listeners, and it goes idle. */
    private void fail(final IOException error) {
        releaseMediaPlayer();
        mediaSource.onLoadError(error);
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(ExoPlaybackException.createForSource(error));
                }
                setPlaybackState(STATE_IDLE);
            }
        });
    }

    private void applyPlayWhenReady() {
        if (!prepared || playbackState == STATE_ENDED) {
            return;
        }
        if (playWhenReady && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        } else if (!playWhenReady && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
