/*
 * Stores scan-path settings in a private SharedPreferences file, with getPref and putPref choosing
 * the accessor by the runtime type of the value. Structured data is kept as JSON strings through
 * Gson: a ScanFilePathBean under one key and a string list under each child-path key.
 * saveChildPaths writes both child lists and rewrites the given bean in memory, but does not store
 * the bean itself.
 */
package cn.zenravio.zipfile.compress;

import android.content.SharedPreferences;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ScanPathCache {
    public static final String KEY_QQ_CHILD_PATH = "scan_qq_child_path";
    public static final String KEY_SCAN_FILE_PATH_DATA = "scan_file_path_data";
    public static final String KEY_WX_CHILD_PATH = "scan_wx_child_path";
    public static final String PREFS_NAME = "sp_scan_file_path_name";

    public static Object getPref(String key, Object defaultValue) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        // The type of defaultValue selects the getter, e.g. an Integer default reads an int; a
        // null or unsupported default returns null without reading.
        if (defaultValue instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        }
        if (defaultValue instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(key, ((Integer) defaultValue).intValue()));
        }
        if (defaultValue instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(key, ((Float) defaultValue).floatValue()));
        }
        if (defaultValue instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(key, ((Long) defaultValue).longValue()));
        }
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        }
        return null;
    }

    public static ScanFilePathBean getScanFilePathData() {
        // With nothing stored, the default "" is parsed, and Gson returns null for empty input, so
        // callers can receive null.
        return new Gson().fromJson((String) getPref(KEY_SCAN_FILE_PATH_DATA, ""), ScanFilePathBean.class);
    }

    public static List<String> getQqChildPaths() {
        // The TypeToken keeps the element type, so a stored JSON array from saveChildPaths comes
        // back as an ArrayList of strings.
        return (List) new Gson().fromJson((String) getPref(KEY_QQ_CHILD_PATH, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static List<String> getWxChildPaths() {
        return (List) new Gson().fromJson((String) getPref(KEY_WX_CHILD_PATH, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Values of other types are skipped, but apply() still runs; apply writes to disk
     * asynchronously.
     */
    public static void putPref(String key, Object value) {
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0).edit();
        if (value instanceof Boolean) {
            edit.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Integer) {
            edit.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Float) {
            edit.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            edit.putLong(key, ((Long) value).longValue());
        } else if (value instanceof String) {
            edit.putString(key, (String) value);
        }
        edit.apply();
    }

    // Moves wildcard child paths ("/*/") into their own preferences and replaces them with the app data root.
    public static void saveChildPaths(ScanFilePathBean scanFilePathBean) {
        List<String> scan_wx = scanFilePathBean.getImg().getScan_wx();
        List<String> scan_qq = scanFilePathBean.getImg().getScan_qq();
        ArrayList wxChildPaths = new ArrayList();
        ArrayList qqChildPaths = new ArrayList();
        ArrayList wxWildcardPaths = new ArrayList();
        ArrayList qqWildcardPaths = new ArrayList();
        for (String wxPath : scan_wx) {
            if (wxPath.contains("com.tencent.mm") && wxPath.contains("/*/")) {
                wxChildPaths.add(wxPath.substring(wxPath.indexOf("/*/") + 2));
                wxWildcardPaths.add(wxPath);
            }
        }
        for (String qqPath : scan_qq) {
            if (qqPath.contains("com.tencent.mobileqq") && qqPath.contains("/*/")) {
                qqChildPaths.add(qqPath.substring(qqPath.indexOf("/*/") + 2));
                qqWildcardPaths.add(qqPath);
            }
        }
        // Each key is overwritten with a new array, so children stored earlier are replaced, not
        // merged.
        putPref(KEY_WX_CHILD_PATH, new Gson().toJson(wxChildPaths));
        putPref(KEY_QQ_CHILD_PATH, new Gson().toJson(qqChildPaths));
        // Removal waits until both loops finish, so the lists are not changed while they are being
        // iterated.
        scanFilePathBean.getImg().getScan_wx().removeAll(wxWildcardPaths);
        // The root folder is appended even when no wildcard entry matched, and calling this again
        // appends it again.
        scanFilePathBean.getImg().getScan_wx().add("/storage/emulated/0/Android/data/com.tencent.mm");
        scanFilePathBean.getImg().getScan_qq().removeAll(qqWildcardPaths);
        scanFilePathBean.getImg().getScan_qq().add("/storage/emulated/0/Android/data/com.tencent.mobileqq");
    }
}
