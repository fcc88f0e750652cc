// Stand-in for ExoPlayer's AdaptiveTrackSelection (2.8-era API), used by this app's player screen.
// Only its Factory is used, passed to DefaultTrackSelector; the platform player picks the tracks.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
