package cn.zenravio.zipfile.compress;

import android.os.Environment;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * File work of photo recovery: writes an image found inside a cache file out as a file of its
 * own, tells the free space, and deletes found images.
 */
public class RecoverFileUtils {

    /** Copies the image's bytes (from its head offset, imgSize long) to savePath. */
    public static void saveCacheImage(ImageInfo image, String savePath) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(image.getImgPath(), "r");
             FileOutputStream out = new FileOutputStream(savePath)) {
            // 64 KiB chunks keep memory flat however large the image is.
            byte[] buffer = new byte[65536];
            long remaining = image.getImgSize();
            in.seek(image.getHeadIndex());
            while (remaining > 0) {
                // Never reads more than what is left, so bytes past the image's end are not
                // copied. The cast cannot overflow because the value is at most 65536.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                // The cache file ended early: stop with what was copied instead of looping.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
        }
    }

    /** Free bytes on the external storage. */
    public static long getAvailableSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static void deleteFiles(List<ImageInfo> images) {
        for (ImageInfo image : images) {
            FileUtils4.deleteFile(image.getImgPath());
        }
    }
}
