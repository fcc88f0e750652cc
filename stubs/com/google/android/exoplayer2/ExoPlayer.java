// Stand-in for ExoPlayer's ExoPlayer interface (2.8-era API), used by this app's player screen.
// A Player that is prepared with a MediaSource; EventListener is the listener type the app adds.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /** Listener for player events; see Player.EventListener. */
    interface EventListener extends Player.EventListener {
    }

    /**
     * Replaces the playlist with the windows of mediaSource (one per ExtractorMediaSource, in
     * order), moves to window 0 and starts loading it.
     */
    void prepare(MediaSource mediaSource);
}
