/*
 * Glide bitmap transformation that rounds each of the four corners of an image by its own radius.
 * The radii feed the disk cache key, equals and hashCode, so Glide caches and reuses results per
 * distinct set of radii, while the ID bytes keep these keys apart from those of other
 * transformations.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Key;

public final class GranularRoundedCorners extends BitmapTransformation {
    public static final String ID = "com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners";
    /**
     * Encoded once with Glide's key charset and mixed into every disk cache key.
     */
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    public final float topLeftRadius;
    public final float topRightRadius;
    public final float bottomRightRadius;
    public final float bottomLeftRadius;

    public GranularRoundedCorners(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Writes the ID, then the four radii as 4-byte floats (16 bytes in all) in top-left,
        // top-right, bottom-right, bottom-left order. Changing this order or layout changes every
        // key, so earlier cached results are no longer found.
        messageDigest.update(ID_BYTES);

        byte[] data = ByteBuffer.allocate(16)
                .putFloat(topLeftRadius)
                .putFloat(topRightRadius)
                .putFloat(bottomRightRadius)
                .putFloat(bottomLeftRadius)
                .array();

        messageDigest.update(data);
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, source, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GranularRoundedCorners) {
            GranularRoundedCorners other = (GranularRoundedCorners) o;

            return topLeftRadius == other.topLeftRadius
                    && topRightRadius == other.topRightRadius
                    && bottomRightRadius == other.bottomRightRadius
                    && bottomLeftRadius == other.bottomLeftRadius;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the radii in the same order as the cache key, starting from a fixed seed, so
        // instances that are equal by equals also hash alike.
        int result = Util.hashCode(-2013597734, Util.hashCode(topLeftRadius));
        result = Util.hashCode(topRightRadius, result);
        result = Util.hashCode(bottomRightRadius, result);

        return Util.hashCode(bottomLeftRadius, result);
    }
}
