package com.midetec.dragon.wallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * State kept for the page on screen; the viewer drops it when another page is selected.
     */
    Object pendingState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
