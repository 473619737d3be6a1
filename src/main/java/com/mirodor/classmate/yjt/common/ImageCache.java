package com.mirodor.classmate.yjt.common;

import android.graphics.Bitmap;

/**
 * Keeps the chat's video thumbnails in memory (an eighth of the heap), keyed by the video's path.
 */
public final class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final BitmapLruCache cache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        return (Bitmap) cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
