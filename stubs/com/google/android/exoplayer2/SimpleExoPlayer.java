// Stand-in for ExoPlayer's SimpleExoPlayer (2.8-era API), used by this app's player screen.
// Plays a playlist of windows (one per ExtractorMediaSource) one at a time, in order or shuffled,
// with android.media.MediaPlayer, and reports what happens to Player.EventListeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use it on one thread (the main thread): listeners are called on that thread, directly from the
 * player's methods and from MediaPlayer's callbacks.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.myLooper());
    private final List<ExtractorMediaSource> windows = new ArrayList<>();
    private Timeline timeline = new Timeline();
    private int currentWindowIndex;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    /** Window indices in the order they play while shuffle is on, each once. */
    private final List<Integer> shuffleOrder = new ArrayList<>();
    private float volume = 1f;

    /** Plays the current window; null before prepare or after an error. */
    private MediaPlayer mediaPlayer;
    /** Whether mediaPlayer has finished preparing. */
    private boolean prepared;
    /** Where to start the current window once it is prepared (ms). */
    private long startPositionMs;

    SimpleExoPlayer(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        List<ExtractorMediaSource> newWindows = new ArrayList<>();
        addWindows(mediaSource, newWindows);
        List<Uri> uris = new ArrayList<>();
        for (ExtractorMediaSource window : newWindows) {
            uris.add(window.getUri());
        }
        releaseMediaPlayer();
        windows.clear();
        windows.addAll(newWindows);
        timeline = new Timeline(uris);
        currentWindowIndex = 0;
        startPositionMs = 0;
        makeShuffleOrder();
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
        }
        if (windows.isEmpty()) {
            setPlaybackState(STATE_ENDED);
        } else {
            // Loading starts on the next turn of the player's thread, as with the real player, so
            // a seek made right after prepare loads only the window it seeks to.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == null && !windows.isEmpty()) {
                        loadCurrentWindow();
                    }
                }
            });
        }
    }

    /** Adds the windows of mediaSource, in order, to out. */
    private static void addWindows(MediaSource mediaSource, List<ExtractorMediaSource> out) {
        if (mediaSource instanceof ExtractorMediaSource) {
            out.add((ExtractorMediaSource) mediaSource);
        } else if (mediaSource instanceof ConcatenatingMediaSource) {
            for (MediaSource child : ((ConcatenatingMediaSource) mediaSource).getMediaSources()) {
                addWindows(child, out);
            }
        } else {
            throw new IllegalArgumentException("Unsupported media source: " + mediaSource);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady && playbackState == STATE_READY) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    /** While on, a song that ends is followed by the next window of a new random order. */
    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled == shuffleModeEnabled) {
            return;
        }
        this.shuffleModeEnabled = shuffleModeEnabled;
        if (shuffleModeEnabled) {
            makeShuffleOrder();
        }
        for (Player.EventListener listener : listeners) {
            listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }
    }

    /** A random order of all windows that starts with the current one. */
    private void makeShuffleOrder() {
        shuffleOrder.clear();
        for (int i = 0; i < windows.size(); i++) {
            if (i != currentWindowIndex) {
                shuffleOrder.add(i);
            }
        }
        Collections.shuffle(shuffleOrder);
        if (!windows.isEmpty()) {
            shuffleOrder.add(0, currentWindowIndex);
        }
    }

    /** The window at place i of the playing order: the shuffle order while shuffle is on. */
    private int windowAt(int i) {
        return shuffleModeEnabled ? shuffleOrder.get(i) : i;
    }

    /** Stops playback for good: the MediaPlayer is freed and listeners hear nothing more. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        listeners.clear();
    }

    /** Sets the volume from 0 (silent) to 1 (full); values outside are clamped. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(currentWindowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (windows.isEmpty()) {
            return;
        }
        if (windowIndex < 0 || windowIndex >= windows.size()) {
            throw new IndexOutOfBoundsException(
                    "Window " + windowIndex + " of " + windows.size());
        }
        long targetMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        MediaPlayer mp = mediaPlayer;
        if (windowIndex == currentWindowIndex && mp != null) {
            if (prepared) {
                mp.seekTo((int) targetMs);
                if (playbackState == STATE_ENDED) {
                    // Seeking back into the ended window makes it playable again.
                    setPlaybackState(STATE_READY);
                    if (mp == mediaPlayer && playWhenReady && !mp.isPlaying()) {
                        mp.start();
                    }
                }
            } else {
                startPositionMs = targetMs;
            }
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
        } else {
            // Another window, or the current one after an error: load it.
            moveToWindow(windowIndex, targetMs, DISCONTINUITY_REASON_SEEK);
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null || !prepared) {
            return C.TIME_UNSET;
        }
        int durationMs = mediaPlayer.getDuration();
        return durationMs < 0 ? C.TIME_UNSET : durationMs;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return startPositionMs;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /** The whole window once it is prepared (MediaPlayer doesn't say more precisely). */
    @Override
    public long getBufferedPosition() {
        long durationMs = getDuration();
        return durationMs == C.TIME_UNSET ? getCurrentPosition() : durationMs;
    }

    // Playback of one window. Listeners may seek or prepare from inside a callback, which
    // replaces or drops mediaPlayer; "mp != mediaPlayer" checks stop work for a replaced one.

    /** Switches to window windowIndex at positionMs and loads it. */
    private void moveToWindow(int windowIndex, long positionMs, int reason) {
        releaseMediaPlayer();
        currentWindowIndex = windowIndex;
        startPositionMs = positionMs;
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(reason);
        }
        if (mediaPlayer == null && currentWindowIndex == windowIndex) {
            // Unless a listener has already moved to another window.
            loadCurrentWindow();
        }
    }

    /**
     * Creates a MediaPlayer for the current window and starts preparing it: onLoadingChanged(true)
     * and STATE_BUFFERING now, the rest in onMediaPrepared.
     */
    private void loadCurrentWindow() {
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        prepared = false;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                onMediaPrepared(mp);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                onMediaCompleted(mp);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                onMediaFailed(mp, new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });

        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        if (mp != mediaPlayer) {
            return;
        }
        setPlaybackState(STATE_BUFFERING);
        if (mp != mediaPlayer) {
            return;
        }
        try {
            setDataSource(mp, windows.get(currentWindowIndex));
            mp.setVolume(volume, volume);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onMediaFailed(mp, e);
        }
    }

    /**
     * A Uri without scheme or with the "file" scheme is a local path and is given as that path;
     * any other Uri is given with the factory's user agent as the "User-Agent" header.
     */
    private void setDataSource(MediaPlayer mp, ExtractorMediaSource source) throws IOException {
        Uri uri = source.getUri();
        String scheme = uri.getScheme();
        if (scheme == null) {
            mp.setDataSource(uri.toString());
        } else if ("file".equals(scheme)) {
            mp.setDataSource(uri.getPath());
        } else {
            Map<String, String> headers = new HashMap<>();
            DataSource.Factory factory = source.getDataSourceFactory();
            if (factory instanceof DefaultDataSourceFactory) {
                String userAgent = ((DefaultDataSourceFactory) factory).getUserAgent();
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }
            }
            mp.setDataSource(context, uri, headers);
        }
    }

    private void onMediaPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (startPositionMs > 0) {
            mp.seekTo((int) startPositionMs);
        }
        startPositionMs = 0;
        for (Player.EventListener listener : listeners) {
            listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
        }
        if (mp != mediaPlayer) {
            return;
        }
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(false);
        }
        if (mp != mediaPlayer) {
            return;
        }
        setPlaybackState(STATE_READY);
        if (mp == mediaPlayer && playWhenReady && playbackState == STATE_READY
                && !mp.isPlaying()) {
            mp.start();
        }
    }

    private void onMediaCompleted(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        int nextWindowIndex;
        int place = shuffleModeEnabled ? shuffleOrder.indexOf(currentWindowIndex) : currentWindowIndex;
        if (repeatMode == REPEAT_MODE_ONE) {
            nextWindowIndex = currentWindowIndex;
        } else if (place + 1 < windows.size()) {
            nextWindowIndex = windowAt(place + 1);
        } else if (repeatMode == REPEAT_MODE_ALL) {
            nextWindowIndex = windowAt(0);
        } else {
            setPlaybackState(STATE_ENDED);
            return;
        }

        if (nextWindowIndex == currentWindowIndex) {
            // Same window again: a completed MediaPlayer restarts from the beginning.
            if (playWhenReady) {
                mp.start();
            } else {
                mp.seekTo(0);
            }
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
            }
        } else {
            moveToWindow(nextWindowIndex, 0, DISCONTINUITY_REASON_PERIOD_TRANSITION);
        }
    }

    private void onMediaFailed(MediaPlayer mp, Exception cause) {
        if (mp != mediaPlayer) {
            return;
        }
        boolean wasLoading = !prepared;
        releaseMediaPlayer();
        if (wasLoading) {
            for (Player.EventListener listener : listeners) {
                listener.onLoadingChanged(false);
            }
        }
        ExoPlaybackException error = new ExoPlaybackException(
                "Can't play window " + currentWindowIndex + ": "
                        + windows.get(currentWindowIndex).getUri(), cause);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState == playbackState) {
            return;
        }
        this.playbackState = playbackState;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
