/*
 * Immutable width and height pair that can be built with a rotation already applied, scaled,
 * divided, and printed as width, "x", height.
 */
package cn.zenravio.zipfile.compress;

public class ImageSize {
    public static final String SEPARATOR = "x";
    public static final int STRING_CAPACITY = 9; // 4 + 1 + 4

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    public ImageSize(int targetWidth, int targetHeight, int rotationDegrees) {
        // Quarter turns swap the sides: 90 or 270 (and -90, since -90 % 180 is -90) put height in
        // width, while 0 and 180 keep them as given.
        if (rotationDegrees % 180 == 0) {
            width = targetWidth;
            height = targetHeight;
        } else {
            width = targetHeight;
            height = targetWidth;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageSize scale(float scale) {
        // The cast truncates, so 101 x 0.5 = 50.5 becomes 50.
        return new ImageSize((int) (width * scale), (int) (height * scale));
    }

    public ImageSize divide(int scales){
        // Integer division rounds down (1001 / 2 = 500), and scales of 0 throws
        // ArithmeticException.
        return new ImageSize(width / scales, height / scales);
    }

    @Override
    public String toString() {
        return new StringBuilder(STRING_CAPACITY).append(width).append(SEPARATOR).append(height).toString();
    }
}
