// Stand-in for ExoPlayer's DataSource (2.8-era API), used by this app's player screen.
// Only the nested Factory is used: it says how the player fetches media (the user agent).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Describes how media is fetched. The player reads the user agent from a
     * DefaultDataSourceFactory; android.media.MediaPlayer does the reading itself.
     */
    interface Factory {
    }
}
