/*
 * Makes encoded images in memory for the scan tests, and writes byte pieces to disk. All four
 * public makers go through encode, which paints a width-by-height RGB image and lets ImageIO
 * encode it as JPEG or PNG. The image is either random pixels or a white field crossed by a
 * repeating diagonal. write joins the given arrays, in order, into one file.
 */
package cn.misatix.data.recover;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Real JPEG (JFIF) and PNG bytes for the scans to find, made with the JDK's ImageIO. */
final class TestImages {
    private TestImages() {
    }

    static byte[] jpeg(int width, int height) throws IOException {
        return encode(width, height, "jpg", false);
    }

    /** Random pixels, so the file stays larger than the scans' 5 KB floor. */
    static byte[] noiseJpeg(int width, int height) throws IOException {
        return encode(width, height, "jpg", true);
    }

    static byte[] noisePng(int width, int height) throws IOException {
        return encode(width, height, "png", true);
    }

    static byte[] png(int width, int height) throws IOException {
        return encode(width, height, "png", false);
    }

    private static byte[] encode(int width, int height, String format, boolean noise) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeded from the size, so a given size always gives the same pixels; for 300×200 the seed
        // is 300 × 31 + 200 = 9500.
        java.util.Random random = new java.util.Random(width * 31 + height);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Without noise, a pixel is blue where y equals x mod height, so the diagonal
                // repeats every height columns. With noise, nextInt(0xFFFFFF) stays below that
                // value.
                image.setRGB(x, y, noise ? random.nextInt(0xFFFFFF) : (y == x % height ? 0x3366CC : 0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static File write(File file, byte[]... parts) throws IOException {
        // Parent folders are made first. An existing file is overwritten, and passing no parts
        // leaves it empty.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
        return file;
    }
}
