package cn.zenravio.zipfile.compress;

import android.content.SharedPreferences;

public class ConfigPrefs2 {
    public static final String CAMERA_FLASHLIGHT = "camera_flashlight";
    public static final String CAMERA_GRIDLINES = "camera_gridlines";
    public static final String CAMERA_LEVEL_VIAL = "camera_level_vial";
    public static final String PREFS_NAME = "sp_set_config_name";
    public static final String SCANNER_AUDIO_FORMAT = "scanner_audio_format";
    public static final String SCANNER_AUTO_CUT = "scanner_auto_cut";
    public static final String SCANNER_DEF_FILTERS = "scanner_def_filters";
    public static final String SCANNER_DOC_FORMAT = "scanner_doc_format";
    public static final String SCANNER_PIC_ENDTIME = "scanner_pic_endtime";
    public static final String SCANNER_PIC_FORMAT = "scanner_pic_format";
    public static final String SCANNER_PIC_GALLERY = "scanner_pic_gallery";
    public static final String SCANNER_PIC_MAX_SIZE = "scanner_pic_max_size";
    public static final String SCANNER_PIC_MIN_SIZE = "scanner_pic_min_size";
    public static final String SCANNER_PIC_STARTTIME = "scanner_pic_starttime";
    public static final String SCANNER_VIDEO_FORMAT = "scanner_video_format";
    public static final String SCANNER_VIDEO_GALLERY = "scanner_video_gallery";
    public static final String SCAN_LANGUAGE_INDEX = "scan_language_index";
    public static final String TRANS_FROM_LANGUAGE_INDEX = "trans_from_language_index";
    public static final String TRANS_TO_LANGUAGE_INDEX = "trans_to_language_index";

    /**
     * The runtime type of def picks the getter and the return type. A def of any other type, or
     * null, returns null without reading. A stored value of a different type makes the getter
     * throw ClassCastException.
     */
    public static Object getConfig(String key, Object def) {
        // 0 is MODE_PRIVATE. Every accessor here shares this one preferences file.
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        if (def instanceof Boolean) {
            return Boolean.valueOf(prefs.getBoolean(key, ((Boolean) def).booleanValue()));
        }
        if (def instanceof Integer) {
            return Integer.valueOf(prefs.getInt(key, ((Integer) def).intValue()));
        }
        if (def instanceof Float) {
            return Float.valueOf(prefs.getFloat(key, ((Float) def).floatValue()));
        }
        if (def instanceof Long) {
            return Long.valueOf(prefs.getLong(key, ((Long) def).longValue()));
        }
        if (def instanceof String) {
            return prefs.getString(key, (String) def);
        }
        return null;
    }

    /**
     * A value of an unsupported type, or null, writes nothing. apply() still runs: it updates
     * memory at once and writes to disk asynchronously.
     */
    public static void putConfig(String key, Object value) {
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
