/*
 * Loads bitmaps into image views in the background. loadImage first tries the memory cache; on a
 * miss it shows the loading image, runs the subclass's processBitmap on a shared pool, caches the
 * result and posts it back to the main thread. The view's tag holds the key of the newest request,
 * and a posted result is applied only while the tag still matches. Results are cached only after
 * addImageCache has been called.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps for image views off the main thread through processBitmap, keeping them in an
 * ImageCache; the view shows the loading image meanwhile.
 */
public abstract class ImageWorker {
    /**
     * Static, so every worker shares these two threads and at most two processBitmap calls run at
     * once across all instances.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Resources resources;
    private ImageCache imageCache;
    private int loadingImage;

    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    /**
     * Called on a pool thread. Returning null or throwing leaves the loading image in place and
     * makes the listener hear false.
     */
    public abstract Bitmap processBitmap(Object data);

    public void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.Config config) {
        imageCache = new ImageCache(config);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /** The listener hears true when a bitmap was set on the view. */
    public void loadImage(Object data, ImageView imageView, ImageDisplayer.LoadingListener listener) {
        if (data == null) {
            return;
        }
        // The cache key and the view tag are both the string form of data, so two data objects
        // with equal toString share one entry.
        String key = String.valueOf(data);
        Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(key);
        if (cached != null) {
            imageView.setTag(key);
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadComplete(true);
            }
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        // Tagging before queuing makes this request the current one. A later loadImage on the same
        // view overwrites the tag, and this result is then dropped.
        imageView.setTag(key);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = processBitmap(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (bitmap != null && imageCache != null) {
                imageCache.addBitmapToCache(key, bitmap);
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                // A recycled view may show another item by now.
                if (!key.equals(imageView.getTag())) {
                    return;
                }
                if (result != null) {
                    imageView.setImageBitmap(result);
                }
                if (listener != null) {
                    listener.onLoadComplete(result != null);
                }
            });
        });
    }
}
