/*
 * Contract for turning one Bitmap into another, which is returned.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap bitmap);
}
