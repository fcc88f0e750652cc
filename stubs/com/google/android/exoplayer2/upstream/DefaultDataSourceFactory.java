// Stand-in for ExoPlayer's DefaultDataSourceFactory (2.8-era API), used by this app's player screen.
// Keeps the user agent that the player sends as the "User-Agent" header when it streams media.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    /** @param listener not used; may be null */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
