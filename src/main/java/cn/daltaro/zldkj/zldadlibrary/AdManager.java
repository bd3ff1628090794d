/*
 * Picks the ad network for each placement and forwards the request to it. Every public show/load
 * method asks getAd for the platform stored for its ad type. It then calls the same-named method
 * on the returned ZldAd, or reports an error to the caller's listener straight away when no
 * platform is set. No ad object is kept: each request builds a fresh GdtAd or TTAd from whatever
 * rule AdRecordUtil holds at that moment. So rules written later by AdRuleDataGetManager take
 * effect on the next call.
 */
package cn.daltaro.zldkj.zldadlibrary;

import android.app.Activity;
import android.view.ViewGroup;

import cn.daltaro.zldkj.zldadlibrary.ad.ZldAd;
import cn.daltaro.zldkj.zldadlibrary.ad.impl.GdtAd;
import cn.daltaro.zldkj.zldadlibrary.ad.impl.TTAd;
import cn.daltaro.zldkj.zldadlibrary.db.dbutil.AdRecordUtil;
import cn.daltaro.zldkj.zldadlibrary.listener.BannerAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.DrawNativeAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeExpressAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.SplashADListener;

public class AdManager {

    public String TAG = "AdManager";

    public static AdManager instance;

    /**
     * Created lazily on the first call; the lock is taken only while instance is still null, so
     * later calls skip synchronization.
     */
    public static AdManager getInstance(){
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Maps the stored platform code to an implementation: -1 gives null (no ad), 0 gives GdtAd, 1
     * gives TTAd. A new object is built on every call.
     */
    public ZldAd getAd(int adType){

        int adplatform = AdRecordUtil.getAdPlatform(adType);
        if(adplatform == AdConstants.NULL_ADPLATFORM){
            return null;
        }
        if(adplatform == AdConstants.GDT_ADPLATFORM){
            return new GdtAd();
        }
        if(adplatform == AdConstants.TT_ADPLATFORM){
            return new TTAd();
        }

        // Any other stored code, e.g. 5, also falls through to TTAd, so only -1 disables the
        // placement.
        return new TTAd();
    }


    /**
     * 广告位-视频广告-视频类型
     * @param activity
     * @param type 1=视频类型，2=视频–互动类型
     * @param listener 回调
     */
    public void showVideoAd(Activity activity, int type, RewardVideoADListener listener){

        // The pattern shared by every method below: resolve the platform for the placement's ad
        // type, then delegate with the same arguments.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_REWARD);
        if(zldAd != null){
            zldAd.showVideoAd(activity,type,listener);
        }else{
            // Called without a null check, so callers must pass a listener even if they ignore
            // errors.
            listener.onAdError();
        }
    }


    /**
     * 广告位-插屏
     * @param activity
     * @param type 0=首页插屏 ，1=功能插屏
     */
    public void showInsertAd(Activity activity, int type, InteractionADListener listener){

        ZldAd zldAd = getAd(AdConstants.AD_TYPE_INTERACTION);
        if(zldAd != null){
            zldAd.showInsertAd(activity,type,listener);
        }else{
            listener.onAdError();
        }
    }


    /**
     * 广告位-Banner
     * @param activity
     * @param layMain banner父容器
     */
    public void showBannerAd(Activity activity, ViewGroup layMain, BannerAdListener listener){
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_BANNER);
        if(zldAd != null){
            zldAd.showBannerAd(activity,layMain,listener);
        }else{
            listener.onAdError();
        }
    }



    /**
     * 广告位-原生广告
     * @param activity
     * @param count 需要得到的条数
     */
    public void showInfoFlowAdList(Activity activity, int count, NativeExpressAdListener listener){
        // The native-list and native-item methods report a missing platform through onAdLoadErro
        // instead of onAdError, matching their listener types.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_NATIVE);
        if(zldAd != null){
            zldAd.showInfoFlowAdList(activity,count,listener);
        }else{
            listener.onAdLoadErro();
        }
    }


    /**
     * 广告位-原生广告
     * @param activity
     * @param listener
     */
    public void showInfoFlowAd(Activity activity, NativeOneAdListener listener){

        ZldAd zldAd = getAd(AdConstants.AD_TYPE_NATIVE);
        if(zldAd != null){
            zldAd.showInfoFlowAd(activity,listener);
        }else{
            listener.onAdLoadErro();
        }
    }


    /**
     * 广告位-原生广告
     * @param activity
     * @param listener
     * @param viewWidth 当前View的viewWidth
     * @param viewHeight 当前View的viewHeight
     */
    public void showInfoFlowAd(Activity activity, NativeOneAdListener listener, int viewWidth, int viewHeight){

        ZldAd zldAd = getAd(AdConstants.AD_TYPE_NATIVE);
        if(zldAd != null){
            zldAd.showInfoFlowAd(activity,listener,viewWidth,viewHeight);
        }else{
            listener.onAdLoadErro();
        }
    }


    /**
     * 广告位-原生广告(NativeExpressAd内嵌模板)
     * @param activity
     * @param retId
     */
    public void showNative2Ad(Activity activity, int retId, NativeExpressAdListener listener) {
        // The platform is chosen from the AD_TYPE_NATIVE rule, so this template placement follows
        // the same information-flow setting as showInfoFlowAd.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_NATIVE);
        if(zldAd != null){
            zldAd.showNative2ExpressAd(activity,retId,listener);
        }else{
            listener.onAdLoadErro();
        }
    }


    /**
     * 广告位-原生广告(自定义样式)
     * @param activity
     * @param retId
     */
    public void showNativeAd(Activity activity, int retId, NativeExpressAdListener listener) {
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_NATIVE);
        if(zldAd != null){
            zldAd.showNativeExpressAd(activity,retId,listener);
        }else{
            listener.onAdLoadErro();
        }
    }


    /**
     * 广告位-原生广告(DrawVideo)
     * @param activity
     * @param expressViewWidth
     * @param expressViewHeight
     * @param retId
     * @param listener
     */
    public void showDrawNativeAd(Activity activity,
                                 float expressViewWidth, float expressViewHeight, int retId, DrawNativeAdListener listener){
        // This is the only method here keyed by AD_TYPE_DRAW_NATIVE, so its platform comes from
        // that type's own stored rule.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_DRAW_NATIVE);
        if(zldAd != null){
            zldAd.showDrawNativeAd(activity,expressViewWidth,expressViewHeight,retId,listener);
        }else{
            listener.onAdLoadErro();
        }
    }



    /**
     * 广告位-开屏
     * @param activity
     * @param skipViewLocation 1=右上角，2=右下角、3=左下角、4=左上角
     * @param adContainer 开屏广告容器
     * @param listener
     */
    public void showSplashAd(Activity activity, int skipViewLocation,
                             ViewGroup adContainer, SplashADListener listener){
        // skipViewLocation is passed through unchanged; the SPLASH_AD_SKIPVIEW_LOCATION_* codes 1
        // to 4 are the intended values.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_SPLASH);
        if(zldAd != null){
            zldAd.showSplashAd(activity,skipViewLocation,adContainer,listener);
        }else{
            listener.onAdError();
        }
    }



    /**
     * 广告位-全屏视屏
     * @param activity
     * @param listener
     */
    public void showFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener){
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_FULLSCREEN_VIDEO);
        if(zldAd != null){
            zldAd.showFullScreenVideoAd(activity,listener);
        }else{
            listener.onAdError();
        }
    }


    /**
     * 加载
     * @param activity
     * @param listener
     */
    public void loadFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener){
        // Loading and showing each call getAd separately, so they reach the same network only if
        // the stored rule does not change between the two calls.
        ZldAd zldAd = getAd(AdConstants.AD_TYPE_FULLSCREEN_VIDEO);
        if(zldAd != null){
            zldAd.loadFullScreenVideoAd(activity,listener);
        }else{
            listener.onAdError();
        }
    }

}
