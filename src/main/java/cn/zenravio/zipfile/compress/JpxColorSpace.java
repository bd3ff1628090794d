/*
 * Wraps an Android ColorSpace as a PdfColorSpace named JPX. It can report component counts and
 * default decode ranges and can retag bitmaps with the wrapped space. COS-object access, graphics
 * creation and per-value RGB conversion throw UnsupportedOperationException. Each method that
 * reads the wrapped ColorSpace checks for API level O first.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.os.Build;

import java.io.IOException;

public final class JpxColorSpace extends PdfColorSpace {

    public final ColorSpace colorSpace;

    public JpxColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    @Override
    public String getName() {
        return "JPX";
    }

    @Override
    public BlendModeSource getCosObject() {
        throw new UnsupportedOperationException("JPX color spaces don't have COS objects");
    }

    @Override
    public int getNumComponents() {
        // Only API level O and above read the wrapped ColorSpace; below O, this reports zero
        // components.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return colorSpace.getComponentCount();
        } else {
            return 0;
        }
    }

    @Override
    public float[] getDefaultDecode(int bitsPerComponent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int n = getNumComponents();
            // Holds a min and max pair per component; for example, three components each ranging
            // over 0 to 1 give {0,1,0,1,0,1}. bitsPerComponent is not used.
            float[] decode = new float[n * 2];
            for (int i = 0; i < n; i++) {
                decode[i * 2] = colorSpace.getMinValue(i);
                decode[i * 2 + 1] = colorSpace.getMaxValue(i);
            }
            return decode;
        } else {
            // Below API level O there are no ranges to report, so the array is empty.
            return new float[0];
        }
    }

    @Override
    public PdfColor createGraphics() {
        throw new UnsupportedOperationException("JPX color spaces don't support drawing");
    }

    @Override
    public float[] toRgb(float[] input) {
        throw new UnsupportedOperationException("JPX color spaces don't support drawing");
    }

    @Override
    public Bitmap convertToRgb(Bitmap bitmap) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Redraw the image into a bitmap tagged with this color space
            Bitmap rgb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565, false, colorSpace);
            // Drawing with a null paint copies the source pixels from the origin into the new
            // bitmap, which has the same size as the source.
            Canvas canvas = new Canvas(rgb);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return rgb;
        } else {
            // Below API level O the input bitmap is returned as it is.
            return bitmap;
        }
    }
}
