// Stands in for the app's org.libjpeg.Image JPEG-cache scanner (a native library not on any
// registry; its member names are not published, so these are chosen, isImage() as the app names
// it): open(path) finds the JPEG images stored in a file, from each start-of-image marker (FF D8 FF)
// to the next end-of-image marker (FF D9).
package org.libjpeg;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Image {
    private List<long[]> images = new ArrayList<>();

    /** Scans the file; isImage() then tells whether it holds any JPEG. */
    public void open(String path) {
        images = new ArrayList<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path), 64 * 1024)) {
            long offset = 0;
            long head = -1;
            int b0 = -1;
            int b1 = -1;
            int b;
            while ((b = in.read()) != -1) {
                if (head < 0 && b0 == 0xFF && b1 == 0xD8 && b == 0xFF) {
                    head = offset - 2;
                } else if (head >= 0 && b1 == 0xFF && b == 0xD9) {
                    images.add(new long[]{head, offset - 1});
                    head = -1;
                }
                b0 = b1;
                b1 = b;
                offset++;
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
