/*
 * LRU cache of bitmaps whose entries are sized in kilobytes, so the maxSize given to the
 * constructor is a kilobyte budget.
 */
package com.mirodor.classmate.yjt.common;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache
{
    final ImageCache owner;

    BitmapLruCache(ImageCache owner, int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }


    // Size in kilobytes.
    @Override
    protected final int sizeOf(Object key, Object value)
    {
        Bitmap bitmap = (Bitmap) value;
        // Below API 12, where getByteCount is absent, rowBytes times height gives the bytes.
        // Division floors, so a 3000-byte bitmap counts as 2 and one under 1024 bytes counts as 0.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getRowBytes() * bitmap.getHeight() / 1024 : bitmap.getByteCount() / 1024;
    }
}
