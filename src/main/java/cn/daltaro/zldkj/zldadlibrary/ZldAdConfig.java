/*
 * Keeps the ad placement ids of two ad networks, the gdt-prefixed and the tt-prefixed fields, in
 * one shared object that getInstance creates on first use. Each field starts as an empty string
 * and is read through a plain getter. Each field is written through a setter that returns the same
 * object, so a whole setup can be one chained call such as
 * getInstance().setTtAppId(a).setTtBannerAdId(b). Nothing is checked: a getter returns exactly the
 * last value set, which is "" if no setter ran and null if null was passed. The fields and the
 * instance are also public, so code can read or assign them directly without the methods.
 */
package cn.daltaro.zldkj.zldadlibrary;

public class ZldAdConfig {

    /**
     * Every id field defaults to "" rather than null, so an id that was never set reads back as an
     * empty string.
     */
    public String gdtMtId="";//广点通MdId
    public String gdtSpalashAdId = "";//广点通开屏广告id
    public String gdtSpalashWarmbootAdId = "";//广点通开屏广告暖启动广告id
    public String gdtHomepageInteractionAdId = "";//广点通首页插屏广告id
    public String gdtFunctionInteractionAdId = "";//广点通功能插屏广告id
    public String gdtRewardvideo1AdId = "";//广点通激励视频1广告id
    public String gdtRewardvideo2AdId = "";//广点通激励视频2广告id
    public String gdtBannerAdId = "";//广点通横幅广告id
    public String gdtNativeAdId = "";//广点通原生广告1广告id
    public String gdtNative2AdId = "";//广点通原生广告2广告id
    public String gdtCustomNativeAdId = "";//广点通原生广告3广告id
    public String gdtFullScreenVideoAdID = "";//广点通全屏视频广告id

    /**
     * The tt group has the same placement ids as the gdt group, plus an app name, an app id and a
     * draw video id that have no gdt counterpart; the gdt group instead has the MtId.
     */
    public String ttAppName = "";//头条APPname
    public String ttAppId = "";//头条appid
    public String ttSpalashAdId = "";//头条开屏广告id
    public String ttSpalashWarmbootAdId = "";//头条开屏广告暖启动广告id
    public String ttHomepageInteractionAdId = "";//头条首页插屏广告id
    public String ttFunctionInteractionAdId = "";//头条功能插屏广告id
    public String ttRewardvideo1AdId = "";//头条激励视频1广告id
    public String ttRewardvideo2AdId = "";//头条激励视频2广告id
    public String ttBannerAdId = "";//头条横幅广告id
    public String ttNativeAdId = "";//头条原生广告1广告id
    public String ttNative2AdId = "";//头条原生广告2广告id
    public String ttCustomNativeAdId = "";//头条原生广告3广告id
    public String ttDrawVideoAdId = "";//头条竖版视频广告id
    public String ttFullScreenVideoAdID = "";//头条全屏视频广告id

    /**
     * getInstance creates an object only while this field is null, so assigning the field directly
     * changes what every later getInstance call returns.
     */
    public static ZldAdConfig instance;

    /**
     * 同步单例模式
     * @return
     */
    public static ZldAdConfig getInstance() {
        // The null check and the creation both run under the class lock, so threads that call
        // getInstance at the same time for the first time still share one object; every call takes
        // the lock, even after the object exists.
        synchronized (ZldAdConfig.class) {
            if (instance == null) {
                instance = new ZldAdConfig();
            }
            return instance;
        }
    }


    /**
     * 获取广点通BannerId
     * @return
     */
    public String getGdtBannerAdId() {
        // Returns "" until setGdtBannerAdId has run on this same object.
        return gdtBannerAdId;
    }

    /**
     * 获取广点通原生广告3Id
     * @return
     */
    public String getGdtCustomNativeAdId() {
        return gdtCustomNativeAdId;
    }

    /**
     * 获取广点通全屏Id
     * @return
     */
    public String getGdtFullScreenVideoAdID() {
        return gdtFullScreenVideoAdID;
    }

    /**
     * 获取广点通功能插屏广告id
     * @return
     */
    public String getGdtFunctionInteractionAdId() {
        return gdtFunctionInteractionAdId;
    }

    /**
     * 获取广点通首页插屏广告id
     * @return
     */
    public String getGdtHomepageInteractionAdId() {
        return gdtHomepageInteractionAdId;
    }

    /**
     * 获取广点通mtid
     * @return
     */
    public String getGdtMtId() {
        return gdtMtId;
    }

    /**
     * 获取广点通原生广告Id
     * @return
     */
    public String getGdtNative2AdId() {
        // Reads gdtNative2AdId, which is a different field from the one getGdtNativeAdId reads,
        // although both methods carry the same javadoc text.
        return gdtNative2AdId;
    }

    /**
     * 获取广点通原生广告Id
     * @return
     */
    public String getGdtNativeAdId() {
        return gdtNativeAdId;
    }

    /**
     * 获取广点通激励视频Id
     * @return
     */
    public String getGdtRewardvideo1AdId() {
        return gdtRewardvideo1AdId;
    }

    /**
     * 获取广点通激励视频Id
     * @return
     */
    public String getGdtRewardvideo2AdId() {
        // Reads the second reward video id, which is kept apart from gdtRewardvideo1AdId, the
        // field getGdtRewardvideo1AdId returns.
        return gdtRewardvideo2AdId;
    }

    /**
     * 获取广点通开屏广告Id
     * @return
     */
    public String getGdtSpalashAdId() {
        return gdtSpalashAdId;
    }

    /**
     * 获取广点通开屏暖启动广告Id
     * @return
     */
    public String getGdtSpalashWarmbootAdId() {
        return gdtSpalashWarmbootAdId;
    }

    /**
     * 获取头条AppId
     * @return
     */
    public String getTtAppId() {
        return ttAppId;
    }

    /**
     * 获取头条AppName
     * @return
     */
    public String getTtAppName() {
        // The app name is a plain string like the ids and stays empty until setTtAppName runs.
        return ttAppName;
    }

    /**
     * 获取头条BannerId
     * @return
     */
    public String getTtBannerAdId() {
        return ttBannerAdId;
    }

    /**
     * 获取头条原生广告3Id
     * @return
     */
    public String getTtCustomNativeAdId() {
        return ttCustomNativeAdId;
    }

    /**
     * 获取头条竖版视频Id
     * @return
     */
    public String getTtDrawVideoAdId() {
        // The draw video id exists only in the tt group; no gdt field or getter matches it.
        return ttDrawVideoAdId;
    }

    /**
     * 获取头条全屏Id
     * @return
     */
    public String getTtFullScreenVideoAdID() {
        return ttFullScreenVideoAdID;
    }

    /**
     * 获取头条功能插屏广告id
     * @return
     */
    public String getTtFunctionInteractionAdId() {
        return ttFunctionInteractionAdId;
    }

    /**
     * 获取头条首页插屏广告id
     * @return
     */
    public String getTtHomepageInteractionAdId() {
        return ttHomepageInteractionAdId;
    }

    /**
     * 获取头条原生广告Id
     * @return
     */
    public String getTtNative2AdId() {
        return ttNative2AdId;
    }

    /**
     * 获取头条原生广告Id
     * @return
     */
    public String getTtNativeAdId() {
        // Shares its javadoc text with getTtNative2AdId but returns ttNativeAdId, a separate
        // field.
        return ttNativeAdId;
    }

    /**
     * 获取头条激励视频Id
     * @return
     */
    public String getTtRewardvideo1AdId() {
        return ttRewardvideo1AdId;
    }

    /**
     * 获取头条激励视频Id
     * @return
     */
    public String getTtRewardvideo2AdId() {
        return ttRewardvideo2AdId;
    }

    /**
     * 获取头条开屏广告Id
     * @return
     */
    public String getTtSpalashAdId() {
        return ttSpalashAdId;
    }

    /**
     * 获取头条开屏暖启动广告Id
     * @return
     */
    public String getTtSpalashWarmbootAdId() {
        return ttSpalashWarmbootAdId;
    }



    /**
     * 设置广点通BannerId
     * @return
     */
    public ZldAdConfig setGdtBannerAdId(String adId) {
        // Stores the argument as given, with no null or empty check, and returns this so that the
        // next setter can be chained on the same instance.
        this.gdtBannerAdId = adId;
        return this;
    }

    /**
     * 设置广点通原生广告3Id
     * @return
     */
    public ZldAdConfig setGdtCustomNativeAdId(String adId) {
        this.gdtCustomNativeAdId = adId;
        return this;
    }

    /**
     * 设置广点通全屏Id
     * @return
     */
    public ZldAdConfig setGdtFullScreenVideoAdID(String adId) {
        this.gdtFullScreenVideoAdID = adId;
        return this;
    }

    /**
     * 设置广点通功能插屏广告id
     * @return
     */
    public ZldAdConfig setGdtFunctionInteractionAdId(String adId) {
        this.gdtFunctionInteractionAdId = adId;
        return this;
    }

    /**
     * 设置广点通首页插屏广告id
     * @return
     */
    public ZldAdConfig setGdtHomepageInteractionAdId(String adId) {
        this.gdtHomepageInteractionAdId = adId;
        return this;
    }

    /**
     * 设置广点通mtid
     * @return
     */
    public ZldAdConfig setGdtMtId(String adId) {
        // The parameter is called adId like in the other setters, but the value goes into gdtMtId.
        this.gdtMtId = adId;
        return this;
    }

    /**
     * 设置广点通原生广告Id
     * @return
     */
    public ZldAdConfig setGdtNative2AdId(String adId) {
        this.gdtNative2AdId = adId;
        return this;
    }

    /**
     * 设置广点通原生广告Id
     * @return
     */
    public ZldAdConfig setGdtNativeAdId(String adId) {
        this.gdtNativeAdId = adId;
        return this;
    }

    /**
     * 设置广点通激励视频Id
     * @return
     */
    public ZldAdConfig setGdtRewardvideo1AdId(String adId) {
        this.gdtRewardvideo1AdId = adId;
        return this;
    }

    /**
     * 设置广点通激励视频Id
     * @return
     */
    public ZldAdConfig setGdtRewardvideo2AdId(String adId) {
        this.gdtRewardvideo2AdId = adId;
        return this;
    }

    /**
     * 设置广点通开屏广告Id
     * @return
     */
    public ZldAdConfig setGdtSpalashAdId(String adId) {
        this.gdtSpalashAdId = adId;
        return this;
    }

    /**
     * 设置广点通开屏暖启动广告Id
     * @return
     */
    public ZldAdConfig setGdtSpalashWarmbootAdId(String adId) {
        this.gdtSpalashWarmbootAdId = adId;
        return this;
    }

    /**
     * 设置头条AppId
     * @return
     */
    public ZldAdConfig setTtAppId(String adId) {
        this.ttAppId = adId;
        return this;
    }

    /**
     * 设置头条AppName
     * @return
     */
    public ZldAdConfig setTtAppName(String ttAppName) {
        // The parameter has the same name as the field, so the this. prefix is what makes the
        // assignment write the field; without it the parameter would be assigned to itself and
        // ttAppName would stay unchanged.
        this.ttAppName = ttAppName;
        return this;
    }

    /**
     * 设置头条BannerId
     * @return
     */
    public ZldAdConfig setTtBannerAdId(String adId) {
        this.ttBannerAdId = adId;
        return this;
    }

    /**
     * 设置头条原生广告3Id
     * @return
     */
    public ZldAdConfig setTtCustomNativeAdId(String adId) {
        this.ttCustomNativeAdId = adId;
        return this;
    }

    /**
     * 设置头条竖版视频Id
     * @return
     */
    public ZldAdConfig setTtDrawVideoAdId(String adId) {
        this.ttDrawVideoAdId = adId;
        return this;
    }

    /**
     * 设置头条全屏Id
     * @return
     */
    public ZldAdConfig setTtFullScreenVideoAdID(String adId) {
        this.ttFullScreenVideoAdID = adId;
        return this;
    }

    /**
     * 设置头条功能插屏广告id
     * @return
     */
    public ZldAdConfig setTtFunctionInteractionAdId(String adId) {
        this.ttFunctionInteractionAdId = adId;
        return this;
    }

    /**
     * 设置头条首页插屏广告id
     * @return
     */
    public ZldAdConfig setTtHomepageInteractionAdId(String adId) {
        this.ttHomepageInteractionAdId = adId;
        return this;
    }

    /**
     * 设置头条原生广告Id
     * @return
     */
    public ZldAdConfig setTtNative2AdId(String adId) {
        this.ttNative2AdId = adId;
        return this;
    }

    /**
     * 设置头条原生广告Id
     * @return
     */
    public ZldAdConfig setTtNativeAdId(String adId) {
        this.ttNativeAdId = adId;
        return this;
    }

    /**
     * 设置头条激励视频Id
     * @return
     */
    public ZldAdConfig setTtRewardvideo1AdId(String adId) {
        // The setters for id 1 and id 2 write different fields, so setting one leaves the other at
        // its previous value.
        this.ttRewardvideo1AdId = adId;
        return this;
    }

    /**
     * 设置头条激励视频Id
     * @return
     */
    public ZldAdConfig setTtRewardvideo2AdId(String adId) {
        this.ttRewardvideo2AdId = adId;
        return this;
    }

    /**
     * 设置头条开屏广告Id
     * @return
     */
    public ZldAdConfig setTtSpalashAdId(String adId) {
        this.ttSpalashAdId = adId;
        return this;
    }

    /**
     * 设置头条开屏暖启动广告Id
     * @return
     */
    public ZldAdConfig setTtSpalashWarmbootAdId(String adId) {
        this.ttSpalashWarmbootAdId = adId;
        // Like every setter here, this returns this, so it can end a chain and still hand back the
        // shared instance.
        return this;
    }
}
