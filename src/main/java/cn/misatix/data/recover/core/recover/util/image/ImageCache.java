/*
 * Keeps decoded bitmaps by string key in an LruCache whose budget and entry sizes are both counted
 * in kilobytes. Config supplies the share of the heap; its disk directory and disk flag are not
 * read here.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Memory cache of decoded thumbnails, sized as a share of the app's maximum heap.
 */
public class ImageCache {
    private final LruCache<String, Bitmap> memoryCache;

    public ImageCache(Config config) {
        // Example: a 268435456-byte heap is 262144 KB, times 0.1 gives 26214 KB. Math.max keeps
        // the size at least 1, since LruCache rejects a size of zero or less.
        int size = Math.max(1, (int) (Runtime.getRuntime().maxMemory() / 1024 * config.memCacheSizePercent));
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB to match the budget; a bitmap under 1 KB still counts as 1.
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // LruCache.put throws on a null key or value, so such calls are skipped.
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /** No bitmap is handed out for reuse: cached ones may still be shown. */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        return null;
    }

    public static class Config {
        public final String diskCacheDir;
        public float memCacheSizePercent = 0.1f;
        public boolean diskCacheEnabled = true;

        public Config(Context context, String diskCacheDir) {
            this.diskCacheDir = diskCacheDir;
        }

        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
