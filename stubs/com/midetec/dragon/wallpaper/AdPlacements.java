// Stand-in for the ad service's placements, which is not rebuilt.
package com.midetec.dragon.wallpaper;

public enum AdPlacements {
    CONTENT
}
