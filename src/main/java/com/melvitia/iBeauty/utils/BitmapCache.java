/*
 * getBitmap and putBitmap both key on the image URL, and eviction is by total bitmap bytes, not by
 * entry count.
 */
package com.melvitia.iBeauty.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, sized to an eighth of the app's memory class.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache;

    public BitmapCache(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so a class of 64 gives 64*1024*1024/8 = 8388608 bytes as
        // the cache limit.
        cache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counting each bitmap by its bytes makes the limit above a byte budget, and
                // LruCache drops the least recently used entries once the total passes it.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        // A miss returns null, which makes Volley's ImageLoader fetch the image and later call
        // putBitmap.
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
