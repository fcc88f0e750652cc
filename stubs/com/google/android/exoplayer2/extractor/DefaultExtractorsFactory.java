// Stand-in for ExoPlayer's DefaultExtractorsFactory (2.8-era API), used by this app's player screen.
// The factory the app passes to ExtractorMediaSource; the platform player handles every format.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
