package com.midetec.dragon.wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves from one screen of the app to another.
 */
public final class Navigator {

    public static void navigate(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
