/*
 * Decodes bitmaps from a resource, a file descriptor or a file path at reduced size in RGB_565.
 * Each decode runs twice. A bounds-only pass fills outWidth and outHeight, and
 * calculateInSampleSize turns those and the requested size into a power-of-two divisor. When
 * ImageUtils allows it, addInBitmapOptions may hand in a cached bitmap to reuse, and the second
 * pass then produces the pixels. processBitmap is the ImageWorker hook and treats its data as a
 * resource id, using the reqWidth and reqHeight set by the constructors or setters.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageWorker;

import java.io.FileDescriptor;

public class ImageResizer extends ImageWorker {
    public static final String TAG = "ImageResizer";
    public int reqWidth;
    public int reqHeight;

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        setSize(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int imageSize) {
        super(context);
        setSquareSize(imageSize);
    }

    public void setSize(int imageWidth, int imageHeight) {
        this.reqWidth = imageWidth;
        this.reqHeight = imageHeight;
    }

    public void setSquareSize(int imageSize) {
        setSize(imageSize, imageSize);
    }

    private Bitmap decodeBitmap(int res) {
        return decodeSampledBitmapFromResource(resources, res, reqWidth, reqHeight, getImageCache());
    }

    @Override
    public Bitmap processBitmap(Object data) {
        // The data's string form must parse as an int resource id, otherwise NumberFormatException
        // is thrown.
        return decodeBitmap(Integer.parseInt(String.valueOf(data)));
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills the out
        // dimensions. The sample size of 2 set above is replaced before the pixel decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Runs after the sample size is set, so the cache can pick a reusable bitmap that fits the
        // final scaled dimensions.
        if (ImageUtils.canReuseBitmaps()) {
            addInBitmapOptions(options, cache);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        if (ImageUtils.canReuseBitmaps()) {
            addInBitmapOptions(options, cache);
        }
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight, ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if (ImageUtils.canReuseBitmaps()) {
            addInBitmapOptions(options, cache);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    public static void addInBitmapOptions(BitmapFactory.Options options, ImageCache cache) {
        // inMutable makes the decoded bitmap mutable, which inBitmap reuse requires. With no cache
        // or no match, the decode allocates a fresh bitmap.
        options.inMutable = true;
        if (cache != null) {
            Bitmap inBitmap = cache.getReusableBitmap(options);
            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * The first loop doubles while both halved sides still exceed the request, and the second
     * keeps doubling while the pixel estimate is above twice the requested area. A 4000x3000 image
     * with request 400x300 reaches 8 in the first loop. Then 1,500,000 exceeds 240,000, so the
     * size doubles to 16, 32 and 64 while the estimate falls to 187,500. Images already within
     * both bounds return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            long totalPixels = (long) ((width * height) / inSampleSize);
            while (totalPixels > ((long) ((reqWidth * reqHeight) * 2))) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }
}
