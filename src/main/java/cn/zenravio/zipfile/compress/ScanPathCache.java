package cn.zenravio.zipfile.compress;

import android.content.SharedPreferences;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps scan-path settings in the private preferences file PREFS_NAME. Lists and beans are stored
 * as JSON strings.
 */
public class ScanPathCache {
    public static final String KEY_QQ_CHILD_PATH = "scan_qq_child_path";
    public static final String KEY_SCAN_FILE_PATH_DATA = "scan_file_path_data";
    public static final String KEY_WX_CHILD_PATH = "scan_wx_child_path";
    public static final String PREFS_NAME = "sp_scan_file_path_name";

    /**
     * The runtime type of the default picks the getter. A null default or one of another type
     * returns null without reading. A stored value of a different type than the default makes
     * SharedPreferences throw ClassCastException.
     */
    public static Object getPref(String str, Object obj) {
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0);
        if (obj instanceof Boolean) {
            return Boolean.valueOf(sharedPreferences.getBoolean(str, ((Boolean) obj).booleanValue()));
        }
        if (obj instanceof Integer) {
            return Integer.valueOf(sharedPreferences.getInt(str, ((Integer) obj).intValue()));
        }
        if (obj instanceof Float) {
            return Float.valueOf(sharedPreferences.getFloat(str, ((Float) obj).floatValue()));
        }
        if (obj instanceof Long) {
            return Long.valueOf(sharedPreferences.getLong(str, ((Long) obj).longValue()));
        }
        if (obj instanceof String) {
            return sharedPreferences.getString(str, (String) obj);
        }
        return null;
    }

    public static ScanFilePathBean getScanFilePathData() {
        return new Gson().fromJson((String) getPref(KEY_SCAN_FILE_PATH_DATA, ""), ScanFilePathBean.class);
    }

    public static List<String> getQqChildPaths() {
        return (List) new Gson().fromJson((String) getPref(KEY_QQ_CHILD_PATH, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static List<String> getWxChildPaths() {
        return (List) new Gson().fromJson((String) getPref(KEY_WX_CHILD_PATH, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Values of unsupported types are not written, but apply() still runs. apply() commits
     * asynchronously.
     */
    public static void putPref(String str, Object obj) {
        SharedPreferences.Editor edit = AppContext.getContext().getSharedPreferences(PREFS_NAME, 0).edit();
        if (obj instanceof Boolean) {
            edit.putBoolean(str, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Integer) {
            edit.putInt(str, ((Integer) obj).intValue());
        } else if (obj instanceof Float) {
            edit.putFloat(str, ((Float) obj).floatValue());
        } else if (obj instanceof Long) {
            edit.putLong(str, ((Long) obj).longValue());
        } else if (obj instanceof String) {
            edit.putString(str, (String) obj);
        }
        edit.apply();
    }

    // Moves wildcard child paths ("/*/") into their own preferences and replaces them with the app data root.
    public static void saveChildPaths(ScanFilePathBean scanFilePathBean) {
        List<String> scan_wx = scanFilePathBean.getImg().getScan_wx();
        List<String> scan_qq = scanFilePathBean.getImg().getScan_qq();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        ArrayList arrayList4 = new ArrayList();
        for (String str : scan_wx) {
            if (str.contains("com.tencent.mm") && str.contains("/*/")) {
                arrayList.add(str.substring(str.indexOf("/*/") + 2));
                arrayList3.add(str);
            }
        }
        for (String str2 : scan_qq) {
            if (str2.contains("com.tencent.mobileqq") && str2.contains("/*/")) {
                arrayList2.add(str2.substring(str2.indexOf("/*/") + 2));
                arrayList4.add(str2);
            }
        }
        putPref(KEY_WX_CHILD_PATH, new Gson().toJson(arrayList));
        putPref(KEY_QQ_CHILD_PATH, new Gson().toJson(arrayList2));
        // Removal happens after the loops, because removing inside a for-each over the same list
        // would throw ConcurrentModificationException.
        scanFilePathBean.getImg().getScan_wx().removeAll(arrayList3);
        // The data root is appended on every call, even when no wildcard entry matched.
        scanFilePathBean.getImg().getScan_wx().add("/storage/emulated/0/Android/data/com.tencent.mm");
        scanFilePathBean.getImg().getScan_qq().removeAll(arrayList4);
        scanFilePathBean.getImg().getScan_qq().add("/storage/emulated/0/Android/data/com.tencent.mobileqq");
    }
}
