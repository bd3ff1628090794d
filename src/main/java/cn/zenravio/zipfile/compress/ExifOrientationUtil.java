/*
 * Converts between rotation angles in degrees and EXIF orientation tag values: toExifOrientation
 * turns a multiple of 90 into a rotation-only EXIF code, while toDegrees reduces any EXIF code,
 * including mirrored ones, to its rotation alone.
 */
package cn.zenravio.zipfile.compress;

import android.media.ExifInterface;

public class ExifOrientationUtil {

    public static int toExifOrientation(int degree) {
        // Convert from -ve to 0 to 360 positive range.
        int orientation = (degree + 360) % 360;
        // Adding 360 before the modulo keeps inputs from -360 upward non-negative, e.g. -90
        // becomes 270 and maps to 8; inputs below -360 stay negative and reach the exception.
        switch (orientation) {
            case 0:
                return 1;
            case 270:
                return 8;
            case 180:
                return 3;
            case 90:
                return 6;
            default:
                // Only multiples of 90 are supported.
                throw new IllegalArgumentException("Invalid orientation: " + degree);
        }
    }

    /**
     * 将 EXIF 方向值转换为旋转角度
     */
    public static int toDegrees(int orientation) {
        int degree;
        // Mirrored codes keep only their rotation: TRANSPOSE counts as 90, FLIP_VERTICAL as 180
        // and TRANSVERSE as 270, while FLIP_HORIZONTAL and every unlisted value give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            default:
                degree = 0;
                break;
        }
        return degree;
}}
