/*
 * Callback receiving loaded bitmaps, their format names, a decoder-only flag and any error.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

public interface BitmapLoadListener extends ListenerBase {
    void onBitmapsLoaded(boolean decoderOnly, Bitmap[] images, String[] formatNames, Throwable error);
}
