// Stand-in for ExoPlayer's ExoPlayerFactory (2.8-era API), used by this app's player screen.
// Creates the SimpleExoPlayer; the track selector is accepted but has nothing to select here.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** Creates a player. Call it, and use the player, on one thread (the main thread). */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
