/*
 * Specializes ImageTarget for Bitmap values, passing the drawable target to the superclass;
 * resolveBitmap returns its input unchanged.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class BitmapTarget extends ImageTarget<Bitmap> {

    public BitmapTarget(@NonNull DrawableTarget<Drawable> drawableTarget) {
        super(drawableTarget);
    }

    @NonNull
    @Override
    public Bitmap resolveBitmap(@NonNull Bitmap bitmap) {
        return bitmap;
    }
}
