/*
 * Saves, reads and rewrites images through an ImageProcessor handle API, optionally clipping them
 * to four corner points. Each method opens a scan-thread handle and an image handle, works on
 * them, then recycles the image and destroys the thread in that order, so each creation is paired
 * with a release. Corners are passed to the processor as eight ints in x, y order. Loaded corners
 * are decoded by ExifCodec from the image's own data and turned back into Points by
 * PointConverter.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.BitmapFactory;
import android.graphics.Point;

public class CornerPointUtils {
    /**
     * Tag constants handed to the processor; both save methods pass TAG_POINTS to clipImage.
     */
    public static final int TAG_HEADER = 0x9af;
    public static final int TAG_POINTS = 0xdb4;
    /**
     * Quality passed to every saveImage call here. It is a mutable static, so a change applies to
     * all later saves from any caller.
     */
    public static int quality = 80;

    /**
     * The image is detected from the bytes even when only the raw bytes end up written, and its
     * handle is released at the end either way.
     */
    public static void saveBytesWithCorners(ImageProcessor processor, boolean compress, Point[] pts, byte[] data, String targetPath) {
        int threadId = processor.createScanThread();
        int imageId = processor.detectBytes(data);
        // Eight slots hold four corners as x, y pairs, in the order the points are given.
        int[] corners = new int[8];
        // Clip only when corners are given and compress is off, otherwise store the raw bytes
        if (!compress && pts != null && pts.length >= 4) {
            // Point i goes to slots 2i and 2i+1. For example, pts[2] = (40, 90) sets corners[4] =
            // 40 and corners[5] = 90.
            for (int i = 0; i < pts.length; i++) {
                corners[i * 2] = pts[i].x;
                corners[i * 2 + 1] = pts[i].y;
            }
            processor.clipImage(threadId, imageId, corners, TAG_POINTS);
            // Saves the clipped image held by the processor's handle, not the original bytes.
            processor.saveImage(imageId, targetPath, quality);
        } else {
            FileUtils.writeBytes(targetPath, data);
        }
        processor.recycleImage(imageId);
        processor.destroyScanThread(threadId);
    }

    /**
     * Same flow as saveBytesWithCorners, but the image is read from a path and the fallback copies
     * the source file.
     */
    public static void saveFileWithCorners(ImageProcessor processor, boolean compress, Point[] pts, String sourcePath, String targetPath) {
        int threadId = processor.createScanThread();
        int imageId = processor.detectFile(sourcePath);
        int[] corners = new int[8];
        // Clip only when corners are given and compress is off, otherwise copy the source file
        if (!compress && pts != null && pts.length >= 4) {
            for (int i = 0; i < pts.length; i++) {
                corners[i * 2] = pts[i].x;
                corners[i * 2 + 1] = pts[i].y;
            }
            processor.clipImage(threadId, imageId, corners, TAG_POINTS);
            processor.saveImage(imageId, targetPath, quality);
        } else {
            FileUtils4.copyFile(sourcePath, targetPath);
        }
        processor.recycleImage(imageId);
        processor.destroyScanThread(threadId);
    }

    /**
     * The raw bytes are converted to ints apart from detection. When the detection handle is 0, no
     * corner search runs and results stays null, and that null is what reaches
     * PointConverter.toPoints.
     */
    public static Point[] loadCorners(ImageProcessor processor, byte[] data) {
        int threadId = processor.createScanThread();
        int imageId = processor.detectBytes(data);
        int[] buf = ExifCodec.bytesToInts(data);
        int[] results = null;
        if (imageId != 0) {
            // The value findCorners returns is passed as the length argument to decodeCorners over
            // buf.
            int len = processor.findCorners(threadId, imageId);
            results = ExifCodec.decodeCorners(buf, len);
        }
        processor.recycleImage(imageId);
        processor.destroyScanThread(threadId);
        return PointConverter.toPoints(results);
    }

    /**
     * Path-based twin of loadCorners; the file is read twice, once by the processor and once by
     * ExifCodec.
     */
    public static Point[] loadCornersFromFile(ImageProcessor processor, String sourcePath) {
        int threadId = processor.createScanThread();
        int imageId = processor.detectFile(sourcePath);
        int[] buf = ExifCodec.fileToInts(sourcePath);
        int[] results = null;
        if (imageId != 0) {
            int len = processor.findCorners(threadId, imageId);
            results = ExifCodec.decodeCorners(buf, len);
        }
        processor.recycleImage(imageId);
        processor.destroyScanThread(threadId);
        return PointConverter.toPoints(results);
    }

    /**
     * Applies loadFilter with the given tag to the detected image, then saves the result to
     * targetPath at the shared quality.
     */
    public static void rewriteFileTag(ImageProcessor processor, int tag, String sourcePath, String targetPath) {
        int threadId = processor.createScanThread();
        int imageId = processor.detectFile(sourcePath);
        processor.loadFilter(threadId, imageId, tag);
        processor.saveImage(imageId, targetPath, quality);
        processor.recycleImage(imageId);
        processor.destroyScanThread(threadId);
    }

    /**
     * Reads only the bounds of targetPath, then checks that the first four points are, in order,
     * (0,0), (w,0), (w,h) and (0,h). For a 400x300 image only (0,0), (400,0), (400,300), (0,300)
     * match. At least four points are required.
     */
    public final boolean isFullImageCorners(Point[] pts, String targetPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(targetPath, opts);
        return pts[0].x == 0 && pts[0].y == 0
                && pts[1].x == opts.outWidth && pts[1].y == 0
                && pts[2].x == opts.outWidth && pts[2].y == opts.outHeight
                && pts[3].x == 0 && pts[3].y == opts.outHeight;
    }
}
