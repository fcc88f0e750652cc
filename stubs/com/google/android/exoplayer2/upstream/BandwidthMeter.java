// Stand-in for ExoPlayer's BandwidthMeter (2.8-era API), used by this app's player screen.
// Given to AdaptiveTrackSelection.Factory; it has no methods here since nothing measures bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
