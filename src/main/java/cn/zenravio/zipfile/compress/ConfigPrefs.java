package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 参数设置
 */

public class ConfigPrefs {
    // 相机引导线
    public static final String CAMERA_GRIDLINES = "camera_gridlines";
    // 相机水平泡
    public static final String CAMERA_LEVEL_VIAL = "camera_level_vial";
    // 相机闪光灯
    public static final String CAMERA_FLASHLIGHT = "camera_flashlight";
    // 文本翻译->从, 来自语言
    public static final String TRANS_FROM_LANGUAGE_INDEX = "trans_from_language_index";
    // 文本翻译->到, 到语言
    public static final String TRANS_TO_LANGUAGE_INDEX = "trans_to_language_index";
    // 扫描->识别语言
    public static final String SCAN_LANGUAGE_INDEX = "scan_language_index";
    // 文件搜索->图片自动裁剪
    public static final String SCANNER_AUTO_CUT = "scanner_auto_cut";
    // 文件搜索->默认搜索范围
    public static final String SCANNER_DEF_FILTERS = "scanner_def_filters";
    // 文件搜索->图片->文件大小->最小
    public static final String SCANNER_PIC_MIN_SIZE = "scanner_pic_min_size";
    public static final String SCANNER_PIC_GALLERY = "scanner_pic_gallery";
    // 文件搜索->图片->文件大小->最大
    public static final String SCANNER_PIC_MAX_SIZE = "scanner_pic_max_size";
    // 文件搜索->图片->格式
    public static final String SCANNER_PIC_FORMAT = "scanner_pic_format";
    // 文件搜索->图片->时间->开始
    public static final String SCANNER_PIC_START_TIME = "scanner_pic_starttime";
    // 文件搜索->图片->时间->结束
    public static final String SCANNER_PIC_END_TIME = "scanner_pic_endtime";
    public static final String SCANNER_VIDEO_GALLERY = "scanner_video_gallery";
    // 文件搜索->音频->格式
    public static final String SCANNER_AUDIO_FORMAT = "scanner_audio_format";
    // 文件搜索->视频->格式
    public static final String SCANNER_VIDEO_FORMAT = "scanner_video_format";
    // 文件搜索->文档->格式
    public static final String SCANNER_DOC_FORMAT = "scanner_doc_format";

    /**
     * 配置文件名
     * 注：只支持 Boolean、Integer、Float、Long、String 类型的值
     */
    public static final String PREF_NAME = "sp_set_config_name";

    /**
     * 获取参数
     *
     * @param key          参数名
     * @param defaultValue 默认值
     * @return 参数值
     */
    public static Object getValue(String key, Object defaultValue) {
        // The default value's class chooses which typed getter is used. A null or unsupported
        // default returns null without reading the preferences. A stored value of a different type
        // makes the getter throw ClassCastException.
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        if (defaultValue instanceof Boolean)
            return preferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Integer)
            return preferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Float)
            return preferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return preferences.getLong(key, (Long) defaultValue);
        else if (defaultValue instanceof String)
            return preferences.getString(key, (String) defaultValue);

        return null;
    }

    /**
     * value为null或类型不支持时不写入
     *
     * @param key   参数名
     * @param value 参数值
     */
    public static void putValue(String key, Object value) {

        // For null or unsupported types nothing is put, but apply() still runs on the empty
        // editor. apply() writes to disk asynchronously.
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);


        editor.apply();
    }

}
