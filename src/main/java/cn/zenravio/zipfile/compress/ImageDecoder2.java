/*
 * Declares decoding an ImageSource into a Bitmap, allowing IOException on failure.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageDecoder2 {
    Bitmap decode(ImageSource source) throws IOException;
}
