/*
 * Static accessors that read scanner, camera and translation settings from ConfigPrefs, each
 * passing a default for when the key has no value. The boolean helpers turn stored ints into
 * flags. Each cast assumes the stored value has the same type as the default passed.
 */
package cn.zenravio.zipfile.compress;

public class FilterSettings {

    public static int getScannerPicGallery() {
        return (int) ConfigPrefs.getValue("scanner_pic_gallery", 0);
    }

    public static boolean isScanGalleryClose() {
        // Zero, which is also the default, means gallery scanning is closed, so an unset key reads
        // as closed.
        return FilterSettings.getScannerPicGallery() == 0;
    }

    public static int getScannerAutoCut() {
        return (int) ConfigPrefs.getValue("scanner_auto_cut", 1);
    }

    public static boolean isScannerAutoCutClose() {
        // The sense is reversed here: 1, which is also the default, means auto cut is closed.
        return FilterSettings.getScannerAutoCut() == 1;
    }

    public static int getScannerVideoGallery() {
        return (int) ConfigPrefs.getValue("scanner_video_gallery", 0);
    }

    public static boolean isScanVideoGalleryClose() {
        return FilterSettings.getScannerVideoGallery() == 0;
    }

    public static String getScannerPicFormat() {
        // All four format getters use the same default string.
        return (String) ConfigPrefs.getValue("scanner_pic_format", "全部");
    }

    public static long getScannerPicMinSize() {
        // The default is a long literal so that it matches the long cast.
        return (long) ConfigPrefs.getValue("scanner_pic_min_size", 0L);
    }

    public static String getScannerVideoFormat() {
        return (String) ConfigPrefs.getValue("scanner_video_format", "全部");
    }

    public static String getScannerDocFormat() {
        return (String) ConfigPrefs.getValue("scanner_doc_format", "全部");
    }

    public static String getScannerAudioFormat() {
        return (String) ConfigPrefs.getValue("scanner_audio_format", "全部");
    }

    public static int getScannerDefFilters() {
        return (int) ConfigPrefs.getValue("scanner_def_filters", 1);
    }

    public static int getTransToLanguageIndex() {
        return (int) ConfigPrefs.getValue("trans_to_language_index", 0);
    }

    public static int getTransFromLanguageIndex() {
        return (int) ConfigPrefs.getValue("trans_from_language_index", 0);
    }

    public static boolean isCameraFlashlightOn() {
        // Camera flags are on only when the stored value is exactly 1. Flashlight and gridlines
        // default to off, while the level vial defaults to on.
        return (int) ConfigPrefs.getValue("camera_flashlight", 0) == 1;
    }

    public static boolean isCameraLevelVialOn() {
        return (int) ConfigPrefs.getValue("camera_level_vial", 1) == 1;
    }

    public static boolean isCameraGridlinesOn() {
        return (int) ConfigPrefs.getValue("camera_gridlines", 0) == 1;
    }

    public static int getScanLanguageIndex() {
        return (int) ConfigPrefs.getValue("scan_language_index", 0);
    }
}
