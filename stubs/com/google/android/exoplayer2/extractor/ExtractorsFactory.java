// Stand-in for ExoPlayer's ExtractorsFactory (2.8-era API), used by this app's player screen.
// Passed to ExtractorMediaSource; android.media.MediaPlayer parses the media itself, so it has no methods.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
