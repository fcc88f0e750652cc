// Stand-in for ExoPlayer's MediaSource (2.8-era API), used by this app's player screen.
// What ExoPlayer.prepare takes: an ExtractorMediaSource (one window) or a ConcatenatingMediaSource.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
