/*
 * isBlocked is a constant false that no input or state can change.
 */
package com.midetec.dragon.wallpaper;

/**
 * Whether this build of the app leaves out setting a photo as wallpaper.
 */
public final class WallpaperPolicy {

    /**
     * Setting a photo as wallpaper is part of this build, so it is not blocked.
     */
    public static boolean isBlocked() {
        return false;
    }
}
