/*
 * Queries the media store for images, most recently modified first, and groups them into
 * ImageBucket entries keyed by bucket display name. Buckets keep the order in which each name
 * first appears. One shared instance caches the result, and each call hands out a new list holding
 * the same bucket objects. The query and the cache are guarded by the instance lock.
 */
package com.dradebex.adapter.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, grouped by album (bucket), newest first.
 * The list is read once and kept; getImagesBucketList(true) reads it again.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private final Context context;
    /**
     * A LinkedHashMap keeps insertion order, so the album holding the newest picture comes first.
     */
    private final Map<String, ImageBucket> buckets = new LinkedHashMap<>();
    private boolean loaded;

    private AlbumHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumHelper getHelper(Context context) {
        if (instance == null) {
            instance = new AlbumHelper(context);
        }
        return instance;
    }

    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !loaded) {
            buildImagesBucketList();
        }
        return new ArrayList<>(buckets.values());
    }

    private void buildImagesBucketList() {
        buckets.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        // try-with-resources closes the cursor, and the loop condition skips a null cursor.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                ImageItem item = new ImageItem();
                item.setImageId(cursor.getString(0));
                item.setImagePath(cursor.getString(1));
                // The picture's own file serves as its thumbnail; no separate thumbnail is read.
                item.setThumbnailPath(cursor.getString(1));
                int height = cursor.getInt(4);
                // Integer division, e.g. 1080 by 1920 gives 108000 / 1920 = 56. An unknown height
                // of 0 gives 0 instead of dividing by zero.
                item.setRatio(height > 0 ? cursor.getInt(3) * 100 / height : 0);
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (SecurityException e) {
            // Without the storage permission there are no albums to show.
        }
        // This is set even after a SecurityException, so a denied query is not retried until
        // refresh is true.
        loaded = true;
    }
}
