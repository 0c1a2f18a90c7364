package com.midetec.dragon.wallpaper;

/**
 * Told which photo of the index was tapped.
 */
public interface OnPhotoClickListener {
    void onPhotoSelected(int position);
}
