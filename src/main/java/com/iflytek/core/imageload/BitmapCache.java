/*
 * Memory cache for the image loader, keyed by URL. It evicts least recently used bitmaps once
 * their total size exceeds 8 MiB.
 */
package com.iflytek.core.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.iflytek.core.volley.toolbox.ImageLoader;

/**
 * A memory cache of decoded images, bounded by their size in bytes.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // sizeOf returns bytes, so the limit of 8*1024*1024 = 8,388,608 is in bytes. A
            // 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes, so at most two of those fit.
            return bitmap.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
