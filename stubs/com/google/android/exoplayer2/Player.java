// Stand-in for ExoPlayer's Player interface (2.8-era API), used by this app's player screen.
// The playback controls and state queries, their constants, and the EventListener callbacks.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** Not prepared, stopped, or failed. */
    int STATE_IDLE = 1;
    /** Loading the current window's media; it can't play yet. */
    int STATE_BUFFERING = 2;
    /** The current window's media is ready; it plays while playWhenReady is true. */
    int STATE_READY = 3;
    /** The last window finished playing. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /** Reason given to onTimelineChanged: the player was prepared with a new media source. */
    int TIMELINE_CHANGE_REASON_PREPARED = 0;

    /** Reason given to onPositionDiscontinuity: playback moved on by itself (song completed). */
    int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    /** Reason given to onPositionDiscontinuity: a seekTo call. */
    int DISCONTINUITY_REASON_SEEK = 1;

    /**
     * Player events. They are delivered on the thread that uses the player. Every method has an
     * empty default body.
     */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    /** One of the REPEAT_MODE_ constants. */
    void setRepeatMode(int repeatMode);

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    /** Seeks to positionMs in the current window. */
    void seekTo(long positionMs);

    /** Seeks to positionMs in window windowIndex; C.TIME_UNSET means the window's start. */
    void seekTo(int windowIndex, long positionMs);

    Timeline getCurrentTimeline();

    int getCurrentWindowIndex();

    /** The current window's duration in milliseconds, or C.TIME_UNSET while it isn't known. */
    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();
}
