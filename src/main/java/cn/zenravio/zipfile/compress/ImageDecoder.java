package cn.zenravio.zipfile.compress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.exifinterface.media.ExifInterface;

import com.otaliastudios.cameraview.controls.Facing;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers that decode image bytes into scaled, rotated bitmaps, save bytes to files and
 * query camera hardware.
 */
public class ImageDecoder {

    public static final String TAG = "xt";
    public static final Logger2 LOG = Logger2.forName(ImageDecoder.class.getSimpleName());

    /**
     * Calls back with a scaled, appropriately rotated bitmap.
     *
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @param callback cb
     */
    public static void decodeBytesAsync(@NonNull final byte[] input, final int maxWidth, final int maxHeight, @NonNull final BitmapCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        decodeBytesAsyncWithOptions(input, maxWidth, maxHeight, options, callback);
    }

    /**
     * For the bitmap only.
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @param options options
     * @return bitmap
     */
    public static Bitmap decodeBitmap(byte[] input, int maxWidth, int maxHeight, BitmapFactory.Options options, int orientationDegrees) {
        return decodeBitmapOriented(input, maxWidth, maxHeight, options, orientationDegrees);
    }

    /**
     * Doubles the sample size from 1 while either scaled dimension is still at or above its limit,
     * so the result is always a power of two. For example, 4000x3000 with both limits 1000 goes 1,
     * 2, 4, 8: at 4 the width is exactly 1000 and still doubles, so 8 gives 500x375.
     */
    public static int calculateInSampleSize(int outHeight, int outWidth, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (outWidth > reqHeight || outHeight > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            while ((outWidth / inSampleSize) >= reqHeight || (outHeight / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes a byte array into a bitmap using the internal Bitmap Factory.
     *
     * @param input the input byte array
     * @return bitmap
     */
    @Nullable
    @WorkerThread
    public static Bitmap decodeBytes(@NonNull byte[] input) {
        // Integer.MAX_VALUE for both bounds means unlimited, so decodeBitmapOriented skips the
        // bounds pass entirely.
        return decodeBytesScaled(input, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Decodes a byte array into a bitmap using the internal Bitmap Factory.
     *
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @return bitmap
     */
    @Nullable
    @WorkerThread
    public static Bitmap decodeBytesScaled(@NonNull byte[] input, int maxWidth, int maxHeight) {
        return decodeBytesWithOptions(input, maxWidth, maxHeight, new BitmapFactory.Options());
    }

    /**
     * Decodes a byte array into a bitmap using the internal Bitmap Factory.
     * On success, applies the given EXIF orientation to the bitmap.
     *
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @param exifOrientation rotation in degrees, or -1 to read it from the EXIF data
     * @return bitmap
     */
    @Nullable
    public static Bitmap decodeBitmapOriented(@NonNull byte[] input,
            int maxWidth,
            int maxHeight,
            @NonNull BitmapFactory.Options options,
            int exifOrientation) {

        // Zero or negative bounds are treated as unlimited.
        if (maxWidth <= 0) maxWidth = Integer.MAX_VALUE;
        if (maxHeight <= 0) maxHeight = Integer.MAX_VALUE;

        int degrees;
        boolean flip;
        // A value of -1 means the orientation is read from the bytes' EXIF data. Any other value
        // is taken directly as degrees, with no flip.
        if (exifOrientation == -1) {
            // Check EXIF
            ByteArrayInputStream strippedImage = null;
            try {
                strippedImage = new ByteArrayInputStream(input);
                ExifInterface exif = new ExifInterface(strippedImage);
                @ExifInterface.Orientation int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = ExifOrientationUtil.toDegrees(orientation);
                flip = orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                        || orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL
                        || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                        || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
                LOG.debug("decodeBitmap:", "got orientation from EXIF.", degrees);
            } catch (IOException e) {
                // Unreadable EXIF falls back to no rotation and no flip instead of failing the
                // decode.
                LOG.warn("decodeBitmap:", "could not get orientation from EXIF.", e);
                degrees = 0;
                flip = false;
            } finally {
                if (strippedImage != null) {
                    try {
                        strippedImage.close();
                    } catch (final Exception e) {}
                }
            }
        } else {
            degrees = exifOrientation;
            flip = false;
            LOG.debug("decodeBitmap:", "got orientation from constructor.", degrees);
        }

        Bitmap bitmap;
        try {
            if (maxWidth < Integer.MAX_VALUE || maxHeight < Integer.MAX_VALUE) {
                // If we have maxWidth and maxHeight, decode efficiently
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(input, 0, input.length, options);
                int outHeight = options.outHeight;
                int outWidth = options.outWidth;

                if (degrees % 180 == 0) {
                    int temp = outWidth;
                    // noinspection SuspiciousNameCombination
                    outWidth = outHeight;
                    outHeight = temp;
                }

                options.inSampleSize = calculateInSampleSize(outHeight, outWidth, maxWidth, maxHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length, options);
            } else {
                // Just decode the bitmap if both width and height are unlimited
                bitmap = BitmapFactory.decodeByteArray(input, 0, input.length);
            }

            if (bitmap != null && (degrees != 0 || flip)) {
                // Rotate the bitmap
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                if (flip) matrix.postScale(-1, 1);
                // The rotated result is a new bitmap, so the source is recycled straight away.
                // Callers never receive the pre-rotation bitmap.
                Bitmap temp = bitmap;
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (temp != bitmap) temp.recycle();
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while decoding or rotating yields null instead of propagating
            // the error.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Decodes a bitmap using a given options object, scaling it honoring the options.
     * @param input bytes
     * @param maxWidth width
     * @param maxHeight height
     * @param options options
     * @return a bitmap
     */
    @Nullable
    @WorkerThread
    public static Bitmap decodeBytesWithOptions(@NonNull byte[] input, int maxWidth, int maxHeight, @NonNull BitmapFactory.Options options) {
        return decodeBitmapOriented(input, maxWidth, maxHeight, options, -1);
    }

    /**
     * Calls back with a scaled, appropriately rotated bitmap.
     *
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @param options options
     * @param exifOrientation exif of the file
     * @param callback cb
     */
    public static void decodeBytesAsyncOriented(@NonNull final byte[] input,
                                                 final int maxWidth,
                                                 final int maxHeight,
                                                 @NonNull final BitmapFactory.Options options,
                                                 final int exifOrientation,
                                                 @NonNull final BitmapCallback callback) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a Looper thread. Decoding runs on BackgroundExecutor and the callback runs back on the
        // calling thread.
        final Handler handler = new Handler();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null bitmap, for example after running out of memory, is still delivered to
                // the callback.
                final Bitmap bitmap = decodeBitmap(input, maxWidth, maxHeight, options, exifOrientation);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Calls back with a scaled, appropriately rotated bitmap.
     *
     * @param input the input byte array
     * @param maxWidth the needed max width
     * @param maxHeight the needed max height
     * @param options options
     * @param callback cb
     */
    public static void decodeBytesAsyncWithOptions(@NonNull final byte[] input,
                                                    final int maxWidth,
                                                    final int maxHeight,
                                                    @NonNull final BitmapFactory.Options options,
                                                    @NonNull final BitmapCallback callback) {
        decodeBytesAsyncOriented(input, maxWidth, maxHeight, options, -1, callback);
    }

    /**
     * @param input input
     * @param callback callback
     */
    public static void decodeBytesAsyncUnscaled(@NonNull final byte[] input, @NonNull final BitmapCallback callback) {
        decodeBytesAsync(input, Integer.MAX_VALUE, Integer.MAX_VALUE, callback);
    }

    public static boolean hasCameraFacing(@NonNull Context context, @NonNull Facing facing) {
        int internal = CameraUtils.getInstance().toCameraFacing(facing);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // Compares against the platform facing constant that CameraUtils maps from facing, and
            // returns at the first match.
            if (cameraInfo.facing == internal) return true;
        }
        return false;
    }

    /**
     * @param context context
     * @return if a cam is available
     */
    public static boolean hasCamera(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        // True when either the back or the front camera feature is declared.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Saves the given byte array to file asynchronously, calls back to the UI thread.
     *
     * @param input the input bytes
     * @param target the target file
     * @param callback the callback
     */
    public static void saveBytesAsync(@NonNull final byte[] input, @NonNull final File target, @NonNull final FileCallback callback) {
        // Same threading rule as decodeBytesAsyncOriented: call this on a Looper thread, where
        // onFileReady will run.
        final Handler handler = new Handler();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File saved = saveBytes(input, target);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileReady(saved);
                    }
                });
            }
        });
    }

    /**
     * Saves the given byte array to file.
     *
     * @param input the input byte array
     * @param destinationFile the destination file
     * @return a file reference, or null if it could not be saved
     */
    @SuppressLint("NewApi")
    @Nullable
    @WorkerThread
    public static File saveBytes(@NonNull byte[] input, @NonNull File destinationFile) {
        // An existing file is deleted first; if that delete fails, the method returns null without
        // writing. An IOException while writing also returns null.
        if (destinationFile.exists() && !destinationFile.delete()) return null;
        try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(destinationFile))) {
            stream.write(input);
            stream.flush();
            return destinationFile;
        } catch (IOException e) {
            return null;
        }
    }
}
