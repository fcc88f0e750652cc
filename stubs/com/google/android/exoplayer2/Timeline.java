// Stand-in for ExoPlayer's Timeline (2.8-era API), used by this app's player screen.
// The player's playlist as a list of windows, one per track, in the order they were prepared.
package com.google.android.exoplayer2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Timeline {

    /** Describes one window (one track) of the timeline. */
    public static final class Window {

        /** Whether the window can still change (live media). Always false here. */
        public boolean isDynamic;
    }

    private final List<Uri> windowUris;

    /** Creates an empty timeline. */
    Timeline() {
        this(Collections.<Uri>emptyList());
    }

    /** Creates a timeline with one window per uri. */
    Timeline(List<Uri> windowUris) {
        this.windowUris = new ArrayList<>(windowUris);
    }

    public boolean isEmpty() {
        return windowUris.isEmpty();
    }

    public int getWindowCount() {
        return windowUris.size();
    }

    public Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, false);
    }

    /** Fills window with the description of window windowIndex and returns it. */
    public Window getWindow(int windowIndex, Window window, boolean setIds) {
        window.isDynamic = false;
        return window;
    }
}
