/*
 * Reads every image in the external MediaStore and groups the images into ImageBucket objects by
 * folder display name, newest first. It also sets up the shared ImageLoader once for the adapters
 * that show these images.
 */
package com.mirodor.classmate.yjt.bjq;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.mirodor.classmate.yjt.bjq.bean.ImageBucket;
import com.mirodor.classmate.yjt.bjq.bean.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 从系统媒体库读出图片，按文件夹分组；图片显示用的 ImageLoader */
public final class AlbumHelper {
    private AlbumHelper() {
    }

    public static void initImageLoader(Context context) {
        // Guarded so each adapter can call this without initialising the singleton twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static List getBuckets(Context context) {
        // A LinkedHashMap keeps buckets in first-seen order; with rows sorted newest first, the
        // folder holding the most recently modified image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        while (c != null && c.moveToNext()) {
            // Column indexes 0, 1 and 2 follow the projection order: _ID, DATA,
            // BUCKET_DISPLAY_NAME. Folders that share a display name merge into one bucket.
            ImageBucket bucket = buckets.get(c.getString(2));
            if (bucket == null) {
                bucket = new ImageBucket();
                bucket.name = c.getString(2);
                buckets.put(bucket.name, bucket);
            }
            ImageItem item = new ImageItem();
            item.id = c.getString(0);
            item.imagePath = c.getString(1);
            bucket.images.add(item);
        }
        // A null cursor yields an empty list.
        if (c != null) {
            c.close();
        }
        return new ArrayList(buckets.values());
    }
}
