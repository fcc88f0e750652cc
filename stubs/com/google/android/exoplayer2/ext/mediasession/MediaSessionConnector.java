// Stand-in for ExoPlayer's MediaSessionConnector (2.8-era API), used by this app's player screen.
// Links a MediaSessionCompat to a Player. It only keeps the two: the app itself publishes the
// session's PlaybackStateCompat and sets its callback, so this connector doesn't touch the session.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {

    /** Prepares playback on a session's request. Not used by this stand-in. */
    public interface PlaybackPreparer {
    }

    /** Provides custom session actions. Not used by this stand-in. */
    public interface CustomActionProvider {
    }

    private final MediaSessionCompat mediaSession;
    private Player player;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * Connects player to the session; null disconnects it.
     *
     * @param playbackPreparer      not used; may be null
     * @param customActionProviders not used; may be null
     */
    public void setPlayer(Player player, PlaybackPreparer playbackPreparer,
                          CustomActionProvider[] customActionProviders) {
        this.player = player;
    }
}
