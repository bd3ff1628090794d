/*
 * Writes ints to the ad library's private preferences file, through the library's app context.
 */
package cn.daltaro.zldkj.zldadlibrary.utils.sp;

import android.content.Context;

import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;

/**
 * The ad library's own settings file.
 */
public class SPAdConfigUtil {

    /**
     * Readers must open this same name to see what set writes.
     */
    public static final String SP_NAME = "sp_ad_config";

    public static void set(String key, int value) {
        // apply saves in the background; the new value is readable at once from the same
        // preferences object.
        ZldADInitializer.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }
}
