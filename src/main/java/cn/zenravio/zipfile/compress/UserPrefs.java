/*
 * Stores the logged-in user's state in one private SharedPreferences file through typed get and
 * put helpers. saveUserDetail and saveVipStatus copy server data and derive the VIP flags from the
 * end time. clearLoginState resets those keys and then posts a LogoutEvent on RxBus. The Java type
 * used when a key is written must match the default type used when it is read.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.SharedPreferences;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;

/**
 * 用户信息相关的SP存取
 */
public class UserPrefs {

    /**
     * Every key below lives in this single preferences file.
     */
    public static final String PREFS_NAME = "sp_about_user";
    public static final String KEY_TMP = "tmp";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_LAST_USER_ID = "last_user_id";
    public static final String KEY_USER_ID_SHOW = "user_id_show";
    public static final String KEY_AVATAR_URL = "iocn_url";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_IS_ALL_LIFT_VIP = "is_all_lift_vip";
    public static final String KEY_IS_VIP = "is_vip";
    public static final String KEY_IS_CLOSE_AD = "is_close_ad";
    public static final String KEY_TRY_FIVE_START = "try_five_start";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_VIP_END_TIME = "vip_end_time";
    public static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_VIP_TRY = "vip_try";

    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        putPref(UserPrefs.KEY_AVATAR_URL, "");
        putPref(UserPrefs.KEY_NICKNAME, "");
        // The user id is reset to the literal "tmp" rather than to an empty string.
        putPref(UserPrefs.KEY_USER_ID, UserPrefs.KEY_TMP);
        putPref(UserPrefs.KEY_TOKEN, "");
        // The long and int literals matter, because they fix the stored type that later getPref
        // calls must match.
        putPref(UserPrefs.KEY_VIP_END_TIME, 0L);
        putPref(UserPrefs.KEY_IS_VIP, 0);
        putPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 0);
        // This click time lives in a different store, written through SpConfigHelper.
        SpConfigHelper.putPref("click_service_time", 0L);
        // 发送登出通知
        RxBus.getInstance().post(new LogoutEvent());
    }

    /*
     获取用户相关数据
     */
    public static Object getPref(String key, Object defaultVal) {
        // The runtime type of defaultVal picks the typed getter; for example getPref(KEY_IS_VIP,
        // 0) reads an int and returns 0 if the key is absent. A stored value of another type makes
        // SharedPreferences throw ClassCastException.
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultVal instanceof Boolean) {
            defaultVal = pref.getBoolean(key, (Boolean) defaultVal);
        } else if (defaultVal instanceof Integer) {
            defaultVal = pref.getInt(key, (Integer) defaultVal);
        } else if (defaultVal instanceof Float) {
            defaultVal = pref.getFloat(key, (Float) defaultVal);
        } else if (defaultVal instanceof Long) {
            defaultVal = pref.getLong(key, (Long) defaultVal);
        } else if (defaultVal instanceof String) {
            defaultVal = pref.getString(key, (String) defaultVal);
        } else {
            // An unsupported or null default returns null without reading the file.
            defaultVal = null;
        }
        return defaultVal;
    }

    /*
      存储用户相关
     */
    public static void putPref(String key, Object val) {
        // A value of unsupported type, or null, is skipped silently, yet apply still commits the
        // empty edit asynchronously.
        SharedPreferences.Editor editor = AppContext.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else if (val instanceof String) {
            editor.putString(key, (String) val);
        }
        editor.apply();

    }

    /*
     提取保存用户数据
     */
    public static void saveUserDetail(UserDetailBean data) {
        UserPrefs.putPref(UserPrefs.KEY_AVATAR_URL, data.getAvator());
        UserPrefs.putPref(UserPrefs.KEY_NICKNAME, data.getNickname());
        UserPrefs.putPref(UserPrefs.KEY_USER_ID_SHOW, data.getUser_id_authcode());
        UserPrefs.putPref(UserPrefs.KEY_VIP_END_TIME, data.getVip_end_time());
        UserPrefs.putPref(UserPrefs.KEY_IS_CLOSE_AD, data.getIs_close_ad());
        // A non-negative difference counts as VIP, so an end time equal to
        // ExtensionLists.currentTime still sets KEY_IS_VIP to 1.
        long dif = data.getVip_end_time() - ExtensionLists.currentTime;
        if (dif >= 0) {
            UserPrefs.putPref(UserPrefs.KEY_IS_VIP, 1);
            // End times at or above 32503651200 also set the lifetime flag; smaller ones clear it.
            if (data.getVip_end_time() >= 32503651200L) {
                UserPrefs.putPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 1);
            } else {
                UserPrefs.putPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 0);
            }
        } else {
            // On expiry the lifetime flag is left as previously stored.
            UserPrefs.putPref(UserPrefs.KEY_IS_VIP, 0);
        }
    }

    /**
     * Applies the same VIP derivation as saveUserDetail, but writes only the end time and the VIP
     * flags, leaving the profile fields as they were.
     */
    public static void saveVipStatus(AddUserAppNumBean data) {
        UserPrefs.putPref(UserPrefs.KEY_VIP_END_TIME, data.getVip_end_time());
        long dif = data.getVip_end_time() - ExtensionLists.currentTime;
        if (dif >= 0) {
            UserPrefs.putPref(UserPrefs.KEY_IS_VIP, 1);
            if (data.getVip_end_time() >= 32503651200L) {
                UserPrefs.putPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 1);
            } else {
                UserPrefs.putPref(UserPrefs.KEY_IS_ALL_LIFT_VIP, 0);
            }
        } else {
            // As in saveUserDetail, KEY_IS_ALL_LIFT_VIP is not reset when the membership has
            // expired.
            UserPrefs.putPref(UserPrefs.KEY_IS_VIP, 0);
        }
    }

}
