// Stand-in for ExoPlayer's DefaultTrackSelector (2.8-era API), used by this app's player screen.
// The selector the app hands to ExoPlayerFactory; android.media.MediaPlayer chooses tracks itself.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
