package cn.zenravio.zipfile.compress;

import android.os.Build;

/**
 * Image helpers of the image workers.
 */
public class ImageUtils {
    /** Decoding into a reused bitmap (inBitmap) works from Android 3.0 (API 11). */
    public static boolean canReuseBitmaps() {
        // Devices below API 11 get false and must decode into a new bitmap.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
