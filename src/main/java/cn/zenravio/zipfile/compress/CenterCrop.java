/*
 * Computes the largest rectangle with a requested aspect ratio that fits centered inside a given
 * size, for cropping a frame to that ratio.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.AspectRatio;

public class CenterCrop {

    @NonNull
    public static Rect centerCropRect(@NonNull Size originalSize, @NonNull AspectRatio aspectRatio) {
        // Largest centered region of the original size that has the requested aspect ratio.
        final int inWidth = originalSize.getWidth();
        final int inHeight = originalSize.getHeight();
        // Within a 0.0005 tolerance the ratios count as equal, so the whole frame is returned with
        // no rounding.
        if (aspectRatio.matches(originalSize, 0.0005f)) {
            return new Rect(0, 0, inWidth, inHeight);
        }

        final AspectRatio outputRatio = AspectRatio.of(inWidth, inHeight);
        final int outHeight;
        final int outWidth;
        final int outX;
        final int outY;

        // A wider source keeps full height and trims the sides, otherwise full width is kept and
        // top and bottom are trimmed; e.g. 4000x3000 cropped to 1:1 gives outWidth 3000, outX 500,
        // Rect(500, 0, 3500, 3000).
        if (outputRatio.toFloat() > aspectRatio.toFloat()) {
            outHeight = inHeight;
            outWidth = Math.round(inHeight * aspectRatio.toFloat());
            outX = Math.round((inWidth - outWidth) / 2f);
            outY = 0;
        } else {
            outWidth = inWidth;
            outHeight = Math.round(inWidth / aspectRatio.toFloat());
            outX = 0;
            outY = Math.round((inHeight - outHeight) / 2f);
        }
        return new Rect(outX, outY, outX + outWidth, outY + outHeight);
    }
}
