package cn.zenravio.zipfile.compress;

/**
 * Names of the app's own folders under its external files directory.
 */
public class MediaSuffixes {
    /**
     * These are bare folder names with no separator, so a path needs one added before each name.
     */
    public static final String SCAN_DIR = "Scan";
    public static final String OCR_DIR = "Ocr";
    public static final String DOCUMENT_DIR = "Document";
    public static final String PHOTO_DIR = "Photo";
}
