/*
 * getStartIndex ignores its context and always returns 0.
 */
package com.midetec.dragon.wallpaper;

import android.content.Context;

/**
 * The galleries under the index's asset folder.
 */
public final class GalleryConfig {

    /**
     * The gallery that the index starts with: the app holds one, gallery_0.
     */
    public static int getStartIndex(Context context) {
        return 0;
    }
}
