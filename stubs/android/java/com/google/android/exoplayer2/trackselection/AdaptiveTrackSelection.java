package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Replacement of ExoPlayer 2.6's AdaptiveTrackSelection (no served version): android.media.MediaPlayer adapts the
 * tracks to the bandwidth by itself.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Makes adaptive selections. */
    public static final class Factory implements TrackSelection.Factory {

        /**
         * The bandwidth meter is ignored in this stub, unlike ExoPlayer.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }

        @Override
        public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection();
        }
    }
}
