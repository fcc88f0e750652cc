// Stand-in for ExoPlayer's TrackSelector (2.8-era API), used by this app's player screen.
// The type ExoPlayerFactory.newSimpleInstance takes; it has no behaviour here.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
