// Stands in for the app's org.libjpeg.Image JPEG-cache scanner (a native library not on any
// registry; its member names are not published, so these are chosen, isImage() as the app names
// it): open(path) finds the JPEG images stored in a file, each from its start-of-image marker
// (FF D8 FF) to the end-of-image marker (FF D9) that closes it (an embedded Exif thumbnail's pair
// nests inside), and keeps those that BitmapFactory can read the size of.
package org.libjpeg;

import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Image {
    private List<long[]> images = new ArrayList<>();

    /** Scans the file; isImage() then tells whether it holds any JPEG. */
    public void open(String path) {
        List<long[]> found = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path), 64 * 1024)) {
            long offset = 0;
            long head = -1;
            int depth = 0;
            int b0 = -1;
            int b1 = -1;
            int b;
            while ((b = in.read()) != -1) {
                if (b0 == 0xFF && b1 == 0xD8 && b == 0xFF) {
                    if (depth == 0) {
                        head = offset - 2;
                    }
                    depth++;
                } else if (depth > 0 && b1 == 0xFF && b == 0xD9) {
                    depth--;
                    if (depth == 0) {
                        found.add(new long[]{head, offset - 1});
                    }
                }
                b0 = b1;
                b1 = b;
                offset++;
            }
        } catch (IOException e) {
            found.clear();
        }
        images = new ArrayList<>();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            for (long[] image : found) {
                byte[] data = new byte[(int) (image[1] + 2 - image[0])];
                file.seek(image[0]);
                file.readFully(data);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    images.add(image);
                }
            }
        } catch (IOException e) {
            images.clear();
        }
    }

    public boolean isImage() {
        return !images.isEmpty();
    }

    public long total() {
        return images.size();
    }

    /** Offset of image i's start marker. */
    public long headOffset(int i) {
        return images.get(i)[0];
    }

    /** Offset of image i's two-byte end marker. */
    public long tailOffset(int i) {
        return images.get(i)[1];
    }

    public void release() {
        images = new ArrayList<>();
    }
}
