// Stand-in for ExoPlayer's ExoPlaybackException (2.8-era API), used by this app's player screen.
// Reported through Player.EventListener.onPlayerError when a track can't be loaded or played.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
