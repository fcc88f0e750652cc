// Stand-in for ExoPlayer's ConcatenatingMediaSource (2.8-era API), used by this app's player screen.
// A playlist: the windows of its media sources, one after another in the order given.
package com.google.android.exoplayer2.source;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {

    private final List<MediaSource> mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = Collections.unmodifiableList(Arrays.asList(mediaSources.clone()));
    }

    public List<MediaSource> getMediaSources() {
        return mediaSources;
    }
}
