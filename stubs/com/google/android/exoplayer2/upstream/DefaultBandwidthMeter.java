// Stand-in for ExoPlayer's DefaultBandwidthMeter (2.8-era API), used by this app's player screen.
// The app passes it as BandwidthMeter and as TransferListener; it records nothing here.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
