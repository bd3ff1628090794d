/*
 * Holds the library's shared codes and settings: the ad-platform codes that the rule parser writes
 * and AdManager reads back, the ad-type codes each placement is keyed by, the sub-type codes
 * passed through to the show calls, the rule-level and platform-key names, the splash skip-button
 * positions, and the cache paths and time spans. Loading this class resolves the Application
 * through ZldADInitializer, so its first use needs an Application to be reachable.
 */
package cn.daltaro.zldkj.zldadlibrary;

import java.io.File;

public class AdConstants {

    //广点通 code 为0
    public static final int GDT_ADPLATFORM = 0;
    //今日头条、穿山甲 code 为1
    public static final int TT_ADPLATFORM = 1;
    //无 广告 code 为-1
    public static final int NULL_ADPLATFORM = -1;



    //开屏(开机) 为1
    public static final int AD_TYPE_SPLASH = 1;
    //插屏(插入、插页)、首页插屏为0、功能插屏为1
    public static final int AD_TYPE_INTERACTION = 2;
    //激励视频-视频类型为1、激励视频–互动类型为2
    public static final int AD_TYPE_REWARD = 3;
    //Banner
    public static final int AD_TYPE_BANNER = 4;
    //原生广告(信息流)
    public static final int AD_TYPE_NATIVE = 5;
    //原生广告(DrawVideo)
    public static final int AD_TYPE_DRAW_NATIVE = 6;
    //信息流广告(NativeExpressAd内嵌模板)
    public static final int AD_TYPE_NATIVE2 = 7;
    //自定义的原生广告
    public static final int AD_TYPE_CUSTOM_NATIVE = 8;
    //全屏视频广告
    public static final int AD_TYPE_FULLSCREEN_VIDEO = 9;



    //开屏冷启动
    public static final int AD_SUBTYPE_SPLASH_COLDBOOT = 0;
    //开屏温启动
    public static final int AD_SUBTYPE_SPLASH_WARMBOOT = 1;

    //首页插屏
    public static final int AD_SUBTYPE_INTERACTION_HOMEPAGE = 0;
    //功能插屏
    public static final int AD_SUBTYPE_INTERACTION_FUNCTION = 1;

    //视频类型为1
    public static final int AD_SUBTYPE_VIDEO_TYPE_1 = 1;
    //激励视频–互动类型为2
    public static final int AD_SUBTYPE_VIDEO_TYPE_2 = 2;



    //第一层级-请求最小值
    public static final int AD_TIERED_MIN_NUM = 0;
    //第一层级-流量最大量
    public static final int AD_TIERED_RATE_MAX_NUM = 1;
    //第二层级-纯流量
    public static final int AD_TIERED_PURE_RATE = 2;


    //类型-优量汇
    public static final String KEY_YLH_MIN = "ylh_min";
    //类型-穿山甲
    public static final String KEY_CSJ_MIN = "csj_min";

    //类型-内地
    public static final String KEY_REGION_CHINA = "china";
    //类型-华为
    public static final String KEY_REGION_HAWEI = "hawei";



    //开屏广告跳过按钮的位置1=右上角，2=右下角、3=左下角、4=左上角
    public static final int SPLASH_AD_SKIPVIEW_LOCATION_TOP_RIGHT = 1;
    public static final int SPLASH_AD_SKIPVIEW_LOCATION_BOTTOM_RIGHT = 2;
    public static final int SPLASH_AD_SKIPVIEW_LOCATION_BOTTOM_LEFT = 3;
    public static final int SPLASH_AD_SKIPVIEW_LOCATION_LEFT_TOP = 4;




    /**
     * Built once, when the class is loaded; getApp() falls back to a reflective lookup and stores
     * the result if init was not called first.
     */
    public static final String PATH_DATA = ZldADInitializer.getApp().getCacheDir().getAbsolutePath()
            + File.separator + "data";
    public static final String PATH_CACHE = PATH_DATA + "/NetCache";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the trailing L keeps the multiply in long.
     */
    public static long day_millisecond = 24 * 60 * 60 * 1000L;
    /**
     * 7 × 86,400,000 = 604,800,000 ms; this is the reset span the rule parser uses when a rule
     * level is missing.
     */
    public static long week_millisecond = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Mutable and not final; it stays 0 until something assigns it.
     */
    public static long server_time = 0;

}
