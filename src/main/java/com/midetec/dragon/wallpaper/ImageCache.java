/*
 * Keeps one process-wide, memory-bounded cache of decoded asset photos, keyed by asset path.
 * loadBitmap answers a hit at once. On a miss it hands itself to a ThumbnailLoadTask, whose
 * background work calls decode to read the asset, fill the cache and return the drawable.
 */
package com.midetec.dragon.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photos decoded from the assets, kept by asset path while memory allows.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    /**
     * Capacity is an eighth of the heap limit in bytes, and sizeOf charges each entry its bitmap's
     * byte count, so least-recently-used photos are evicted by memory. For example, a 256 MB limit
     * allows 32 MB of bitmaps.
     */
    private final LruCache<String, BitmapDrawable> bitmaps =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable bitmap) {
                    return bitmap.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        // The application context is stored, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads cannot each create an instance. The first caller's context is
     * the one kept.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the photo at once when it is kept; otherwise starts the task, which decodes it in
     * the background, and returns null.
     */
    public BitmapDrawable loadBitmap(String path, ThumbnailLoadTask task) {
        BitmapDrawable bitmap = bitmaps.get(path);
        // A miss starts a new task on the shared thread pool on every call; the image reaches the
        // view later through that task.
        if (bitmap == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return bitmap;
    }

    BitmapDrawable decode(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            BitmapDrawable bitmap = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            bitmaps.put(path, bitmap);
            return bitmap;
        } finally {
            in.close();
        }
    }
}
