/*
 * Reads scanner, camera and translation settings from ConfigPrefs by string key, each with its own
 * default. Every getter casts the returned Object, so a key must hold the boxed type of its
 * default (Integer, String or Long), or the cast throws ClassCastException. The boolean getters
 * read the same keys as some int getters and compare the value with 0 or 1.
 */
package cn.zenravio.zipfile.compress;

public class EnvUtils {
    /**
     * A value of 0 here is what isScannerVideoGalleryDisabled treats as disabled, since both read
     * the same key with the same default.
     */
    public static int getScannerVideoGallery(){
        return (int) ConfigPrefs
                .getValue("scanner_video_gallery",0);
    }
    public static int getScannerAutoCut(){
        return (int) ConfigPrefs
                .getValue("scanner_auto_cut",1);
    }
    public static int getScanLanguageIndex(){
        return (int) ConfigPrefs
                .getValue("scan_language_index",0);
    }
    public static String getScannerAudioFormat(){
        return (String) ConfigPrefs
                .getValue("scanner_audio_format","全部");
    }
    public static String getScannerDocFormat(){
        return (String) ConfigPrefs
                .getValue("scanner_doc_format","全部");
    }
    public static int getScannerPicGallery(){
        return (int) ConfigPrefs
                .getValue("scanner_pic_gallery",0);
    }
    public static String getScannerPicFormat(){
        return (String) ConfigPrefs
                .getValue("scanner_pic_format","全部");
    }
    /**
     * The default is 0L so that it boxes to a Long and passes the (Long) cast. An Integer stored
     * under this key would not convert and would throw.
     */
    public static long getScannerPicMinSize(){
        return (Long) ConfigPrefs
                .getValue("scanner_pic_min_size",0L);
    }
    public static String getScannerVideoFormat(){
        return (String) ConfigPrefs
                .getValue("scanner_video_format","全部");
    }
    public static int getScannerDefFilters(){
        return (int) ConfigPrefs
                .getValue("scanner_def_filters",1);
    }
    public static int getTransFromLanguageIndex(){
        return (int) ConfigPrefs
                .getValue("trans_from_language_index",0);
    }
    public static int getTransToLanguageIndex(){
        return (int) ConfigPrefs
                .getValue("trans_to_language_index",0);
    }
    /**
     * Shares its key and default 0 with getScannerPicGallery, so the two agree only while both
     * defaults match. True means the stored value is exactly 0.
     */
    public static boolean isScannerPicGalleryDisabled(){
        return (int) ConfigPrefs
                .getValue("scanner_pic_gallery",0) == 0;
    }
    /**
     * Any stored value other than 1 counts as disabled. The default of 1 makes it enabled when
     * ConfigPrefs falls back to the default.
     */
    public static boolean isScannerAutoCutEnabled(){
        return (int) ConfigPrefs
                .getValue("scanner_auto_cut",1) == 1;
    }
    public static boolean isScannerVideoGalleryDisabled(){
        return (int) ConfigPrefs
                .getValue("scanner_video_gallery",0) == 0;
    }
    /**
     * The default is 0, so the flashlight is on only when the stored value is exactly 1. The level
     * vial differs in that its default is 1.
     */
    public static boolean isCameraFlashlightEnabled(){
        return (int) ConfigPrefs
                .getValue("camera_flashlight",0) == 1;
    }
    public static boolean isCameraLevelVialEnabled(){
        return (int) ConfigPrefs
                .getValue("camera_level_vial",1) == 1;
    }
    public static boolean isCameraGridlinesEnabled(){
        return (int) ConfigPrefs
                .getValue("camera_gridlines",0) == 1;
    }
    /**
     * Archive format the archive list keeps; nothing sets it yet, so it is "全部" (every archive).
     */
    public static String getSelectedType(){
        return (String) ConfigPrefs
                .getValue("scanner_zip_format","全部");
    }
}
