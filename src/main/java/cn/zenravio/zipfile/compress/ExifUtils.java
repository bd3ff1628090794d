/*
 * Reads an image's EXIF orientation as degrees of rotation, and overwrites a set of camera, time
 * and GPS tags, both through android.media.ExifInterface. Read and save failures are swallowed, so
 * callers get no error signal.
 */
package cn.zenravio.zipfile.compress;

import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

public class ExifUtils {
    /**
     * 得到图片旋转的角度
     */
    public static int getExifRotation(String filePath) {
        int exifRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // A missing tag defaults to ORIENTATION_NORMAL. Only the three rotate values map to
            // 90, 180 or 270, and every other code, such as a flip, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
                default:
                    exifRotation = 0;
                    break;
            }
        } catch (IOException e) {
        }
        // An IOException from reading the file also leaves the result at 0.
        return exifRotation;
    }


    /**
     * 清除图片中的exif信息
     */

    public static void clearExif(String path) {
        // A null or empty path returns without touching any file.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            // An unreadable file ends the method before any attribute is set.
            return;
        }
        // Below SDK 23 only the unguarded tags further down are written; SDK 23 adds the digitized
        // time, and SDK 24 and up also writes these four.
        if (Build.VERSION.SDK_INT >= 24) {
            exifInterface.setAttribute(ExifInterface.TAG_ARTIST, "");
            exifInterface.setAttribute(ExifInterface.TAG_RESOLUTION_UNIT, "0");
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "");
            exifInterface.setAttribute(ExifInterface.TAG_MAKER_NOTE, "0");
        }
        if (Build.VERSION.SDK_INT >= 23) {
            exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, "");
        }
        exifInterface.setAttribute(ExifInterface.TAG_MAKE, "");
        exifInterface.setAttribute(ExifInterface.TAG_MODEL, "");
        exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "0");
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, "");

        // 经纬度信息
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "");
        exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "");
        try {
            // Nothing reaches the file until this call, and a failure here is ignored, so the
            // caller cannot tell whether the tags were overwritten.
            exifInterface.saveAttributes();
        } catch (IOException e) {
        }
    }

}
