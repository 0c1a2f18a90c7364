/*
 * Runs one decode per instance: doInBackground decodes off the main thread, and onPostExecute
 * draws the result on the main thread.
 */
package com.midetec.dragon.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Decodes one asset into the ImageCache in the background, then shows it in the view if that
 * view is still waiting for this path (its tag).
 */
public final class ThumbnailLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    /**
     * A weak reference, so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> viewReference;
    private final String path;

    public ThumbnailLoadTask(ImageView view, String path) {
        this.viewReference = new WeakReference<ImageView>(view);
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... cache) {
        try {
            // The cache arrives as the execute argument, and only the first one is used.
            return cache[0].decode(path);
        } catch (IOException e) {
            // A missing or unreadable asset yields null, which onPostExecute ignores, so the view
            // stays empty.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable bitmap) {
        ImageView view = viewReference.get();
        // The tag check drops a result when the view has been rebound to another path or already
        // filled.
        if (bitmap != null && view != null && path.equals(view.getTag())) {
            view.setImageDrawable(bitmap);
            view.setTag(null);
        }
    }
}
