/*
 * Owns the process-wide Application and the two config objects the ad library reads. The app calls
 * the three-argument init once at startup, which stores the Application and configs and then
 * starts the TT and GDT SDKs and the Blankj utilities in that order. getApp serves the Application
 * to other classes, such as the cache paths in AdConstants. If nothing was stored yet, it recovers
 * the Application through a reflective ActivityThread lookup.
 */
package cn.daltaro.zldkj.zldadlibrary;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.daltaro.zldkj.zldadlibrary.ttad.TTAdManagerHolder;

import com.blankj.utilcode.util.Utils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.lang.reflect.InvocationTargetException;

public class ZldADInitializer {

    @SuppressLint("StaticFieldLeak")
    public static Application sApplication;

    public static ZldAdConfig adConfig;
    public static ZldApiConfig apiConfig;

    /**
     * Static-only holder: the constructor always throws, so the class is never instantiated.
     */
    public ZldADInitializer() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A missing Application is looked up once by reflection and stored through init, so later
     * calls return the stored value.
     */
    public static Application getApp() {
        if (sApplication != null) return sApplication;
        Application app = getApplicationByReflect();
        init(app);
        return app;
    }

    /**
     * Calls ActivityThread.currentActivityThread().getApplication() by reflection. A null result
     * or any reflective failure ends in NullPointerException rather than returning null.
     */
    public static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

    public static ZldAdConfig getZldAdConfig() {
        return adConfig;
    }

    public static ZldApiConfig getZldApiConfig() {
        return apiConfig;
    }


    /**
     * A null context falls back to the reflective lookup; otherwise the application context is
     * cast to Application and stored.
     */
    public static void init(final Context context) {
        if (context == null) {
            sApplication = getApplicationByReflect();
            return;
        }
        sApplication = (Application) context.getApplicationContext();
    }

    /**
     * An Application already stored is kept unless a different Application subclass is passed in.
     * Both configs are overwritten on every call, even with null.
     */
    public static void init(final Application app, ZldAdConfig adConfig, ZldApiConfig zldApiConfig) {
        if (sApplication == null) {
            if (app == null) {
                sApplication = getApplicationByReflect();
            } else {
                sApplication = app;
            }
        } else if (app != null && app.getClass() != sApplication.getClass()) {
            sApplication = app;
        }

        ZldADInitializer.adConfig= adConfig;
        ZldADInitializer.apiConfig = zldApiConfig;

        // initGdtAd reads adConfig, so the configs must be assigned before the SDKs start.
        initAdSDK(sApplication);

        Utils.init(sApplication);

    }

    public static void initAdSDK(Application app){
        //头条广告平台初始化
        TTAdManagerHolder.init(app);
        //广点通广告平台初始化
        initGdtAd(app);

    }

    /**
     * GDT is skipped when there is no config or its id is empty. Location access is turned off
     * before GDTAdSdk.init runs.
     */
    public static void initGdtAd(Application application) {

        if(getZldAdConfig() == null){
            return;
        }

        String mtId = getZldAdConfig().getGdtMtId();
        if(TextUtils.isEmpty(mtId)){
            return;
        }

        GlobalSetting.setAllowLocation(false);

        GDTAdSdk.init(application, mtId);
    }

}
