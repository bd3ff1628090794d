/*
 * Exposes static lookups of device identifiers through the OaidSdkHelper singleton.
 * isOaidSupported first obtains the application Context by reflection, caching the reflected
 * method in a shared static field, and returns false when no Context can be had. The four getters
 * each pass the application context and one of the helper's type fields to getId.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import java.lang.reflect.Method;

public class DeviceIdHelper {

    public static final String TAG = "OpenIdHelper";
    public static Method currentApplicationMethod;

    public static void setDebugMode(boolean debugMode) {
        OaidSdkHelper.getInstance();
        OaidSdkHelper.setLogEnabled(debugMode);
    }

    public static final boolean isOaidSupported() {
        Context context = null;
        try {
            // The reflective lookup runs once and later calls reuse the cached Method. Any failure
            // in the lookup or in invoke is caught, which leaves context null.
            if (currentApplicationMethod == null) {
                Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = ActivityThread.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            context = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            new StringBuilder("ActivityThread:currentApplication --> ").append(e.toString());
        }
        if (context == null) {
            return false;
        }
        return OaidSdkHelper.getInstance().isSupported(context, false);
    }

    /**
     * Each getter hands getId the application context of the given Context, not the Context
     * itself.
     */
    public static String getUdid(Context context) {
        OaidSdkHelper oaidHelper = OaidSdkHelper.getInstance();
        return oaidHelper.getId(context.getApplicationContext(), oaidHelper.udidType);
    }

    public static String getOaid(Context context) {
        OaidSdkHelper oaidHelper = OaidSdkHelper.getInstance();
        return oaidHelper.getId(context.getApplicationContext(), oaidHelper.oaidType);
    }

    public static String getVaid(Context context) {
        OaidSdkHelper oaidHelper = OaidSdkHelper.getInstance();
        return oaidHelper.getId(context.getApplicationContext(), oaidHelper.vaidType);
    }

    public static String getAaid(Context context) {
        OaidSdkHelper oaidHelper = OaidSdkHelper.getInstance();
        return oaidHelper.getId(context.getApplicationContext(), oaidHelper.aaidType);
    }
}
