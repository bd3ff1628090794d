package cn.zenravio.zipfile.compress;

/**
 * Options of an image-compression run. mode 1 compresses at the given JPEG quality, mode 0 lets
 * the compressor choose; sizePercent scales both sides (100 keeps them, 0 uses targetSize, the
 * pixel size asked for); format 0 keeps the source format, 1 PNG, 2 JPG, 4 WEBP.
 */
public class CompressParams {

    public int mode;
    /**
     * Only used in mode 1.
     */
    public int quality;
    public int sizePercent;
    /**
     * Used only when sizePercent is 0. With a percentage instead, e.g. 50 turns 4000x3000 into
     * 2000x1500.
     */
    public int[] targetSize;
    public int format;

    public CompressParams(int mode, int quality, int sizePercent, int[] targetSize, int format) {
        this.mode = mode;
        this.quality = quality;
        this.sizePercent = sizePercent;
        // The array is stored, not copied, so later changes to it change these params.
        this.targetSize = targetSize;
        this.format = format;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getSizePercent() {
        return sizePercent;
    }

    public void setSizePercent(int sizePercent) {
        this.sizePercent = sizePercent;
    }

    public int[] getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int[] targetSize) {
        this.targetSize = targetSize;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
