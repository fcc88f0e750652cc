// Stand-in for ExoPlayer's TrackSelection (2.8-era API), used by this app's player screen.
// Only its Factory type is used, to build a DefaultTrackSelector; nothing is selected here.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Creates track selections. Has no methods in this stand-in. */
    interface Factory {
    }
}
