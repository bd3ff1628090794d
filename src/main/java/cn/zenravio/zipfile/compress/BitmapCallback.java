package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 *  Callback that receives a bitmap.
 */
public interface BitmapCallback {

    /**
     * This is called on UI thread when a bitmap is available.
     * @param bitmap the bitmap, may be null.
     */
    @UiThread void onBitmapReady(@Nullable Bitmap bitmap);

}
