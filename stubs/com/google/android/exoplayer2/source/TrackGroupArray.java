// Stand-in for ExoPlayer's TrackGroupArray (2.8-era API), used by this app's player screen.
// Passed to onTracksChanged when a window's media is ready; this stand-in lists no track groups.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    /** The number of track groups: always 0 here. */
    public final int length = 0;
}
