/*
 * A plain per-picture holder for an image-compression run: its fields are public and can also be
 * set through setters, and no method checks or derives a value. filePath and fileExtension have
 * setters but no getters.
 */
package cn.zenravio.zipfile.compress;

import com.zxy.tiny.Tiny;

/**
 * One picture of an image-compression run: the source, its EXIF orientation and pixel size, the
 * Tiny options to compress it with, and the extension of the format it is saved in.
 */
public class CompressTask {

    public String filePath;
    public String fileExtension;
    public String fileType;
    /**
     * Stays null until set; it can differ from fileExtension when the chosen output format changes
     * the file type.
     */
    public String newExtension;
    public long originalSize;
    /**
     * Starts at -1, so -1 means no orientation has been set.
     */
    public int orientation = -1;
    public int[] size;
    /**
     * Null until setOptions is called; the class has no default options.
     */
    public Tiny.BatchFileCompressOptions options;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getNewExtension() {
        return newExtension;
    }

    public void setNewExtension(String newExtension) {
        this.newExtension = newExtension;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int[] getSize() {
        return size;
    }

    public void setSize(int[] size) {
        this.size = size;
    }

    public Tiny.BatchFileCompressOptions getOptions() {
        return options;
    }

    public void setOptions(Tiny.BatchFileCompressOptions options) {
        this.options = options;
    }
}
