// Stand-in for the ad service, which is not rebuilt: it shows no ad.
package com.midetec.dragon.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    /**
     * Would fill the layout with an ad for the placement; leaves it empty.
     */
    public static void load(Activity activity, LinearLayout layout, AdPlacements placement) {
    }
}
