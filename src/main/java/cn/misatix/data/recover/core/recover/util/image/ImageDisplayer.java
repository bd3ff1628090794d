/*
 * Makes grid thumbnails. processBitmap accepts a File, or an ImageInfo whose cache value is 0, and
 * decodes the file at its path through the ImageResizer sampled decoder. Any other ImageInfo has a
 * byte segment read from its file by readSegment, which decodeBytes samples down toward reqWidth
 * by reqHeight. Other input types, or a segment that cannot be read, give null.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.zenravio.zipfile.compress.ImageResizer;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Thumbnails for the recovery grid: a whole image file, or an image stored inside a cache file
 * between its head and tail offsets, decoded near the requested size.
 */
public class ImageDisplayer extends ImageResizer {

    public ImageDisplayer(Context context, int reqWidth, int reqHeight) {
        super(context, reqWidth, reqHeight);
    }

    @Override
    public Bitmap processBitmap(Object data) {
        if (data instanceof File) {
            return decodeSampledBitmapFromFile(((File) data).getAbsolutePath(), reqWidth, reqHeight, getImageCache());
        }
        if (data instanceof ImageInfo) {
            ImageInfo info = (ImageInfo) data;
            // Any cache value other than 0 is treated as an image stored inside a larger file.
            if (info.getCache() == 0) {
                return decodeSampledBitmapFromFile(info.getImgPath(), reqWidth, reqHeight, getImageCache());
            }
            return decodeBytes(readSegment(info));
        }
        return null;
    }

    private Bitmap decodeBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Two passes: the first reads only the bounds, so inSampleSize can be computed before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readSegment(ImageInfo info) {
        try (RandomAccessFile raf = new RandomAccessFile(info.getImgPath(), "r")) {
            // The read is clipped to the bytes left after the head offset; e.g. a 10000-byte file
            // with head 9000 and imgSize 4000 reads 1000 bytes. A head at or past the end gives
            // zero or less, which gives null.
            long size = Math.min(info.getImgSize(), raf.length() - info.getHeadIndex());
            if (size <= 0) {
                return null;
            }
            byte[] data = new byte[(int) size];
            raf.seek(info.getHeadIndex());
            raf.readFully(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /** Hears true when a bitmap was set on the view. */
    public interface LoadingListener {
        void onLoadComplete(boolean success);
    }
}
