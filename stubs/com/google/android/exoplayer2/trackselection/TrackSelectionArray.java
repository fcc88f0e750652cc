// Stand-in for ExoPlayer's TrackSelectionArray (2.8-era API), used by this app's player screen.
// Passed to onTracksChanged when a window's media is ready; this stand-in lists no selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    /** The number of selections: always 0 here. */
    public final int length = 0;
}
