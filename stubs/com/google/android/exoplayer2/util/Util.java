// Stand-in for ExoPlayer's Util (2.8-era API), used by this app's player screen.
// Builds the user-agent string the player sends when it streams media.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * Returns appName + "/" + the app's versionName + " (Linux;Android " + the Android release +
     * ") ExoPlayerLib/2.8.4". The version is "?" when it can't be read.
     */
    public static String getUserAgent(Context context, String appName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Keeps the "?" below.
        }
        if (versionName == null) {
            versionName = "?";
        }
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.8.4";
    }
}
