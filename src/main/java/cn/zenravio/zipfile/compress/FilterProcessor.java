/*
 * Rewrites a picture file with a color matrix. The file is decoded, drawn through the matrix onto
 * a new ARGB_8888 bitmap of the same size, and saved back as JPEG over the same path. Returns
 * false when the file cannot be decoded or the save gives back no path.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Document filters applied to a picture file in place: mode 16 turns it black and white, other
 * modes raise its contrast.
 */
public class FilterProcessor {
    private static final FilterProcessor INSTANCE = new FilterProcessor();

    public static FilterProcessor getInstance() {
        return INSTANCE;
    }

    public boolean applyFilter(String path, int mode) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return false;
        }
        ColorMatrix matrix = new ColorMatrix();
        if (mode == 16) {
            matrix.setSaturation(0);
        } else {
            float contrast = 1.3f;
            // Contrast 1.3 is set around mid-grey. The offset is 128 × (1 − 1.3) = −38.4, so 128
            // stays 128 and 200 becomes 200 × 1.3 − 38.4 = 221.6, while alpha keeps its value.
            float offset = 128 * (1 - contrast);
            matrix.set(new float[]{contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset,
                    0, 0, contrast, 0, offset, 0, 0, 0, 1, 0});
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        String saved = BitmapUtils.saveAsJpeg(result, path, 100);
        result.recycle();
        return saved != null;
    }
}
