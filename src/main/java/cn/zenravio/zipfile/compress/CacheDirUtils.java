/*
 * Builds absolute paths for the app's working folders from the application context. These are
 * subfolders of the external files area for scans, OCR, camera images, imports, files, documents
 * and photos, plus the internal cache directory and a compress folder inside it. Most getters end
 * the path with a separator so a file name can be appended directly; the Import and File getters
 * do not.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;

public class CacheDirUtils {
    public static String getScanDirPath() {
        return AppContext.getContext().getExternalFilesDir(MediaSuffixes.SCAN_DIR).getAbsolutePath() + File.separator;
    }

    public static String createImageFileName() {
        // The millisecond timestamp sits between two DecimalUtil.random values, so names made
        // within the same millisecond can still differ.
        return "img_" + DecimalUtil.random() + System.currentTimeMillis() + DecimalUtil.random() + ".jpg";
    }

    public static String createImageFilePath() {
        // The camera folder path already ends in a separator, so the name is appended without one.
        return getImage2TextCameraDirPath() + createImageFileName();
    }

    public static String getOcrDirPath() {
        return AppContext.getContext().getExternalFilesDir(MediaSuffixes.OCR_DIR).getAbsolutePath() + File.separator;
    }

    public static String getImage2TextCameraDirPath() {
        return AppContext.getContext().getExternalFilesDir("Image2TextCamera").getAbsolutePath() + File.separator;
    }

    public static String getImportDirPath() {
        // No trailing separator here, unlike most getters; callers must add one before appending a
        // name.
        return AppContext.getContext().getExternalFilesDir("Import").getAbsolutePath();
    }

    public static String getFileDirPath() {
        return AppContext.getContext().getExternalFilesDir("File").getAbsolutePath();
    }

    public static String getDocumentDirPath() {
        return AppContext.getContext().getExternalFilesDir(MediaSuffixes.DOCUMENT_DIR).getAbsolutePath() + File.separator;
    }

    public static String getPhotoDirPath() {
        return AppContext.getContext().getExternalFilesDir(MediaSuffixes.PHOTO_DIR).getAbsolutePath() + File.separator;
    }

    /**
     * The app's cache directory, with a trailing separator.
     */
    public static String getCacheDirPath() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getCacheDir() {
        return getCacheDirPath();
    }

    public static String getThumbCacheDir() {
        return getCacheDirPath();
    }

    /**
     * Working folder of a compression run; it is deleted as a whole when the run ends.
     */
    public static String getCompressCacheDir() {
        return getCacheDirPath() + "compress" + File.separator;
    }

    public static String getUniqueFileName() {
        // Only a millisecond timestamp, so two calls in the same millisecond return the same name.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getImportDir() {
        return getImportDirPath();
    }
}
