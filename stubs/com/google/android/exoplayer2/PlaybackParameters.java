// Stand-in for ExoPlayer's PlaybackParameters (2.8-era API), used by this app's player screen.
// Playback speed and pitch; this stand-in always plays at normal speed and never changes them.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
