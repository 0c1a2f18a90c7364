/*
 * Answers API-level questions about setting a wallpaper and opens the system picker as a fallback.
 */
package com.midetec.dragon.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform offers for setting a wallpaper, by API level.
 */
public final class WallpaperCompat {

    /**
     * WallpaperManager came with API level 5.
     */
    public static boolean supportsManager() {
        // ECLAIR is API level 5, so levels 1 to 4 report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * The system's wallpaper picker lists what WallpaperManager can set, so it is there from the
     * same level.
     */
    public static boolean supportsChooser() {
        return supportsManager();
    }

    /**
     * Opens the system's wallpaper picker, for when no app takes the photo itself.
     */
    public static void showFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles
        // ACTION_SET_WALLPAPER, so a picker must be installed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
