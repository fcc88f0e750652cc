// Stand-in for ExoPlayer's C (2.8-era API), used by this app's player screen.
// Holds the shared constants; TIME_UNSET marks a time that is not known or not set.
package com.google.android.exoplayer2;

public final class C {

    /** A time (in milliseconds) that is unknown or unset. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
