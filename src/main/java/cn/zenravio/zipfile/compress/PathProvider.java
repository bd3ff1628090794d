package cn.zenravio.zipfile.compress;

import java.io.File;

/**
 * Folders and file names of the picture tools: working copies live in the app's own cache
 * folders, exported files in the save folder.
 */
public class PathProvider {

    /** The picture tools' working folder, ending with a separator. */
    public static String getRootCacheFolder() {
        return dir(new File(AppContext.getContext().getExternalCacheDir(), "pictool"));
    }

    public static String getCachePath() {
        return dir(new File(getRootCacheFolder(), "cache"));
    }

    /** Where exported PDFs go, ending with a separator. */
    public static String getSavePath() {
        return dir(new File(AppConstants.SAVE_DIR));
    }

    public static String newImageName() {
        // nanoTime is used rather than millis, so two names made within the same millisecond still
        // differ.
        return "img_" + System.nanoTime() + ".jpg";
    }

    /** A new, unused path for a picture kept while a tool runs. */
    public static String createImagePath() {
        return getRootCacheFolder() + newImageName();
    }

    /** A new, unused path for a short-lived working copy. */
    public static String createTempImagePath() {
        return dir(new File(getRootCacheFolder(), "temp")) + newImageName();
    }

    /** One fixed scratch file, overwritten by each use. */
    public static String getTempImagePath() {
        return dir(new File(getRootCacheFolder(), "temp")) + "temp.jpg";
    }

    private static String dir(File dir) {
        // Each getter creates its folder on demand. A failed mkdirs is not reported, and the path
        // is returned anyway.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
