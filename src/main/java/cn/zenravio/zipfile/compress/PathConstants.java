package cn.zenravio.zipfile.compress;

/**
 * Output folders of image compression and extraction, each ending with a separator.
 */
public class PathConstants {

    /** Compressed pictures: the folder the compressed-picture list shows. */
    public static final String OUTPUT_DIR = AppConstants.PIC_COMPRESS_PATH + "/";

    /** Where members get an album copy of each compressed picture. */
    public static final String OUTPUT_DIR_ALT = AppConstants.ALBUM_DIR + "/";

    /** Where archives are extracted. */
    public static final String UNZIP_DIR = AppConstants.DEFAULT_OUTPUT_PATH;
}
