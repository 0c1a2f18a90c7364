package com.midetec.dragon.wallpaper;

import android.content.ContentProvider;

/**
 * Base class for content providers backed by SQLite.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    /**
     * A per-thread flag.
     */
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

}
