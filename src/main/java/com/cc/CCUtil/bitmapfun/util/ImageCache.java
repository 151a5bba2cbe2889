/*
 * Two-level image cache keyed by a path or url: a size-bounded LruCache of drawables in memory
 * and, on disk, one compressed file per key named by hashKey. addBitmapToCache writes the disk
 * file first and then the memory entry. Callers try getBitmapFromMemCache on the UI thread and
 * getBitmapFromDiskCache on a worker thread. The memory cache tells each RecyclingBitmapDrawable
 * when it takes or drops it, so a bitmap is recycled only once neither a cache entry nor a view
 * holds it.
 */
package com.cc.CCUtil.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.cc.CCUtil.bitmap.BitmapUtil;
import com.cc.CCUtil.files.AppPaths;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Memory LRU cache of drawables plus a plain disk cache of compressed bitmaps, one file per key,
 * in a folder named after the cache under AppPaths.getDiskCacheDir().
 */
public class ImageCache {

    private final ImageCacheParams params;
    private final LruCache<String, BitmapDrawable> memoryCache;

    public ImageCache(ImageCacheParams cacheParams) {
        params = cacheParams;
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // Runs on eviction, removal and replacement alike; the cache gives up its hold so
                // the drawable may recycle once no view shows it.
                if (oldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) oldValue).setIsCached(false);
                }
            }

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // In kilobytes, as memCacheSize.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
        // mkdirs returns false when the folder already exists, which is fine here; the folder is
        // made up front so later saves can write into it.
        params.diskCacheDir.mkdirs();
    }

    /** Writes the bitmap to disk (unless already there), then keeps it in memory. */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        File file = getDiskCacheFile(key);
        // An existing file for the key is kept as it is, so each key is compressed to disk only
        // once.
        if (!file.exists()) {
            BitmapUtil.saveToFile(value.getBitmap(), file.getPath(), params.compressFormat);
        }
        if (value instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) value).setIsCached(true);
        }
        memoryCache.put(key, value);
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /** Null when the key has no file on disk (or it can't be decoded). */
    public Bitmap getBitmapFromDiskCache(String key) {
        File file = getDiskCacheFile(key);
        return file.exists() ? BitmapUtil.decodeFileUnchecked(file.getPath()) : null;
    }

    /** Empties the memory cache; the disk cache stays for the next run. */
    public void close() {
        memoryCache.evictAll();
    }

    private File getDiskCacheFile(String key) {
        return new File(params.diskCacheDir, hashKey(key));
    }

    /** A file name for any key (a path or a url). */
    static String hashKey(String key) {
        try {
            // The MD5 digest read as a positive number and written in hex; leading zero digits
            // drop out, so a name can be shorter than 32 characters, but it is always the same for
            // the same key.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(key.getBytes())).toString(16);
        } catch (NoSuchAlgorithmException e) {
            // With this fallback, keys that share a hashCode share one file.
            return String.valueOf(key.hashCode());
        }
    }

    public static class ImageCacheParams {
        /** In kilobytes. */
        public int memCacheSize = 5 * 1024;
        public File diskCacheDir;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

        public ImageCacheParams(Context context, String uniqueName) {
            diskCacheDir = new File(AppPaths.getDiskCacheDir(), uniqueName);
        }

        /** Sets the memory cache to this share of the app's maximum memory. */
        public void setMemCacheSizePercent(float percent) {
            // For example 0.25 with a 64 MB heap (67108864 bytes) gives 16777216 / 1024 = 16384
            // KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
