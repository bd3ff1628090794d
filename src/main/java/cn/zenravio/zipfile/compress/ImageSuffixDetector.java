/*
 * Reads image dimensions and a coarse format tag from a document URI, a filesystem path or a byte
 * array. The size helpers go through BitmapFactory and return a two-element {width, height} array.
 * Failures are printed and shown as a toast rather than thrown, except in the byte-array variant.
 * The format helpers read up to ten leading bytes and pass them to detectImageSuffixFromBytes,
 * which compares fixed header positions and reports PNG, JPEG or UNKNOWN.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.documentfile.provider.DocumentFile;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageSuffixDetector {
    /**
     * Returns the decoded bitmap's width and height; if decoding gives null or throws, it returns
     * the options' outWidth and outHeight instead.
     */
    public static int[] getImageSize(DocumentFile videoFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码图片尺寸，不解码图片内容
        try {
            InputStream inputStream = AppContext.getApp().getContentResolver().openInputStream(videoFile.getUri());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                bitmap.recycle();
                inputStream.close();
                return new int[]{bitmap.getWidth(), bitmap.getHeight()};
            }
        } catch (Exception e) {
            // Any failure, such as openInputStream throwing FileNotFoundException for an
            // unreachable URI, is printed and toasted with its message, then falls through to the
            // options-based return.
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the header into outWidth and outHeight
     * without allocating pixels, so the result comes from the options, not the bitmap.
     */
    public static int[] getImageSizeFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码图片尺寸，不解码图片内容
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Unlike the path helpers, exceptions are not caught here, and a null array fails on
     * data.length.
     */
    public static int[] getImageSizeFromBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码图片尺寸，不解码图片内容
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Same steps as getImageSizeFromPath, applied to a filesystem path.
     */
    public static int[] getImageSizeFromFile(String s) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解码图片尺寸，不解码图片内容
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(s, options);
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getContext(), e.getMessage());
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Reads up to ten header bytes from the document's URI; an IOException yields UNKNOWN, and
     * bytes the read does not fill stay zero.
     */
    public static ImageSuffix detectImageSuffixFromDocument(DocumentFile videoFile) {
        byte[] buffer = new byte[10];
        try {
            InputStream inputStream = AppContext.getApp().getContentResolver().openInputStream(videoFile.getUri());
            inputStream.read(buffer);
            inputStream.close();
            return detectImageSuffixFromBytes(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ImageSuffix.UNKNOWN;
    }

    /**
     * Indexes up to 9 are read, so an array shorter than ten bytes can throw
     * ArrayIndexOutOfBoundsException. PNG is tested first, so it wins if both patterns match.
     */
    public static ImageSuffix detectImageSuffixFromBytes(byte[] data) {
        // 判断是否是PNG文件
        if (data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47) {
            return ImageSuffix.PNG;
        }
        // 判断是否是JPEG文件
        if (data[6] == 0x4A && data[7] == 0x46 && data[8] == 0x49 && data[9] == 0x46) {
            return ImageSuffix.JPEG;
        }
        return ImageSuffix.UNKNOWN;
    }

    /**
     * Same ten-byte header read as the document variant, but from a path; a missing file throws
     * FileNotFoundException, an IOException, so it yields UNKNOWN.
     */
    public static ImageSuffix detectImageSuffixFromPath(String path) {
        byte[] buffer = new byte[10];
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            fis.read(buffer);
            fis.close();
            return detectImageSuffixFromBytes(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ImageSuffix.UNKNOWN;
    }
}
