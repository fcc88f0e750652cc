// Stand-in for ExoPlayer's TransferListener (2.8-era API), used by this app's player screen.
// Given to DefaultDataSourceFactory; android.media.MediaPlayer does the transfers, so nothing calls it.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
