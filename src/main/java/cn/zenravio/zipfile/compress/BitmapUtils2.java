package cn.zenravio.zipfile.compress;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class BitmapUtils2 {

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request.
     * Example: 4000x3000 requested at 1000x750 gives 2, because 1500/2 is not above 750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int requiredWidth, int requiredHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > requiredHeight
                    && (halfWidth / inSampleSize) > requiredWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int calculateSampleSizeWithExif(BitmapFactory.Options options,
                                                  String path, int requiredWidth, int requiredHeight) {

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Bounds could not be decoded, fall back to the EXIF dimensions
        if (height == -1 || width == -1) {
            try {
                ExifInterface exif = new ExifInterface(path);
                // A missing tag falls back to 1. If reading EXIF throws, the sizes stay -1, fail
                // the check below, and the sample size is 1.
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (height > requiredHeight || width > requiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > requiredHeight
                    && (halfWidth / inSampleSize) > requiredWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 处理inSampleSize为奇数(如1、3)的情况
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int requestWidth, int requestHeight, int inSampleSize) {
        // Even sample sizes return the bitmap unchanged. Odd ones, including 1, are stretched to
        // exactly the requested size, ignoring aspect ratio. When a new bitmap is made, the input
        // is recycled, so callers must use only the returned one.
        if (inSampleSize % 2 == 0) {
            // 2的倍数，不需要再做缩放了
            return bitmap;
        }

        if (bitmap == null) {
            return null;
        }

        Bitmap result = Bitmap.createScaledBitmap(bitmap, requestWidth, requestHeight, false);
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    public static Bitmap decodeSampledFile(String path, int requestWidth, int requestHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode returns no bitmap; it just fills outWidth and outHeight, which are
        // -1 when the file cannot be decoded.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSizeWithExif(options, path, requestWidth, requestHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // A null decode result passes through as null.
        bitmap = scaleBitmap(bitmap, requestWidth, requestHeight, options.inSampleSize);
        return bitmap;
    }

    public static void deleteFile(String path) {

        File file = new File(path);
        if (file.exists()) {
            // The result of delete is ignored; a failed delete goes unreported.
            file.delete();
        }
    }

    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int requiredWidth, int requiredHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

        bitmap = scaleBitmap(bitmap, requiredWidth, requiredHeight, options.inSampleSize);
        return bitmap;
    }

}
