/*
 * One ExoPlayer plays the sources list, starting at the intent's index and position. play()
 * prepares a source and seeks to the start position. PlayerEventListener moves on to the next
 * source when one ends and closes the activity after the last. The index field is shared by
 * play(), logWatchedLength() and the listener, so each report concerns the video at that index.
 * Watched length is reported on pause and before switching to the next video.
 */
package com.tallenex.educationalfilm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.tallenex.educationalfilm.model.VideoLog;
import com.tallenex.educationalfilm.model.VideoSource;
import com.tallenex.educationalfilm.repository.Logger;

import java.util.List;

import org.parceler.Parcels;

/**
 * Plays a list of videos from one of them, the first from a position (in seconds, as the server keeps the watched
 * length), and reports how long each was watched
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private static final String KEY_INDEX_EXTRA = "key_index_extra";
    private static final String KEY_SEEK_POSITION_EXTRA = "key_seek_position_extra";

    private SimpleExoPlayer player;
    /**
     * Shared by track selection and the data sources, so the measured bandwidth guides the
     * adaptive quality.
     */
    private DefaultBandwidthMeter bandwidthMeter;
    private List<VideoSource> videoSources;
    /**
     * Position in videoSources of the video being played; set by play().
     */
    private int index;

    public static Intent getNewIntent(Context context, List<VideoSource> sources, int index, long seekPosition) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(VideoSource.class.getName(), Parcels.wrap(sources));
        intent.putExtra(KEY_INDEX_EXTRA, index);
        intent.putExtra(KEY_SEEK_POSITION_EXTRA, seekPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleExoPlayerView playerView = new SimpleExoPlayerView(this);
        setContentView(playerView);

        videoSources = Parcels.unwrap(getIntent().getParcelableExtra(VideoSource.class.getName()));
        bandwidthMeter = new DefaultBandwidthMeter();
        player = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)), new DefaultLoadControl());
        player.addListener(new PlayerEventListener());
        playerView.setPlayer(player);

        // The extra position is in seconds, so it is multiplied by 1000; for example 90 becomes a
        // seek to 90000 ms. Missing extras start the first video at 0.
        play(getIntent().getIntExtra(KEY_INDEX_EXTRA, 0),
                getIntent().getLongExtra(KEY_SEEK_POSITION_EXTRA, 0L) * 1000);
    }

    /**
     * plays a video of the list, a stream (type 2) or a downloaded file (type 3)
     */
    private void play(int position, long positionMs) {
        index = position;
        VideoSource source = videoSources.get(index);
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "com.tallenex.educationalfilm"), bandwidthMeter);
        // Type 3 is read as a plain file through extractors; any other type is treated as an HLS
        // stream.
        MediaSource mediaSource = source.getType() == 3
                ? new ExtractorMediaSource(Uri.parse(source.getUrl()), dataSourceFactory,
                new DefaultExtractorsFactory(), null, null)
                : new HlsMediaSource(Uri.parse(source.getUrl()), dataSourceFactory, null, null);
        player.prepare(mediaSource);
        // Seeking after prepare sets the start position of the new source; 0 starts at the
        // beginning.
        player.seekTo(positionMs);
        player.setPlayWhenReady(true);
    }

    /**
     * reports the watched length of the video that plays
     */
    private void logWatchedLength() {
        VideoLog videoLog = videoSources.get(index).getVideoLog();
        // Sources without a log entry are not reported.
        if (videoLog != null) {
            // The player gives milliseconds and the server keeps seconds; for example 125400 ms is
            // sent as 125, truncated by integer division.
            videoLog.setWatchedLength(player.getCurrentPosition() / 1000);
            new Logger().logVideo(videoLog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops playback and reports the progress so far, because the activity may not
        // come back.
        player.setPlayWhenReady(false);
        logWatchedLength();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's decoders and network resources; the player cannot be used after this.
        player.release();
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the end of a video matters here; other state changes are ignored.
            if (playbackState != Player.STATE_ENDED) {
                return;
            }
            // If more videos remain, the finished one is reported before index moves on and the
            // next starts from 0. After the last video the activity finishes, and onPause sends
            // that video's report.
            if (index + 1 < videoSources.size()) {
                logWatchedLength();
                play(index + 1, 0);
            } else {
                finish();
            }
        }

        /**
         * The remaining callbacks are required by the interface and do nothing here.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
