/*
 * Common interface for each ad platform, one method per ad kind. Every method takes the activity
 * and a listener for that kind; results come back only through the listener, and no method returns
 * a value. In NoFillAd each call answers at once on the listener's no-ad method.
 */
package cn.daltaro.zldkj.zldadlibrary.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.daltaro.zldkj.zldadlibrary.listener.BannerAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.DrawNativeAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeExpressAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.SplashADListener;

/**
 * One ad platform, as AdManager asks it for each kind of ad.
 */
public interface ZldAd {

    /**
     * type is passed through unchanged; NoFillAd ignores it.
     */
    void showVideoAd(Activity activity, int type, RewardVideoADListener listener);

    void showInsertAd(Activity activity, int type, InteractionADListener listener);

    /**
     * layMain is the container a banner would be placed in.
     */
    void showBannerAd(Activity activity, ViewGroup layMain, BannerAdListener listener);

    /**
     * count is how many ads are asked for at once.
     */
    void showInfoFlowAdList(Activity activity, int count, NativeExpressAdListener listener);

    void showInfoFlowAd(Activity activity, NativeOneAdListener listener);

    /**
     * Same as the call above, with the wanted view size in pixels.
     */
    void showInfoFlowAd(Activity activity, NativeOneAdListener listener, int viewWidth, int viewHeight);

    /**
     * retId is passed through to the listener side; NoFillAd ignores it.
     */
    void showNative2ExpressAd(Activity activity, int retId, NativeExpressAdListener listener);

    void showNativeExpressAd(Activity activity, int retId, NativeExpressAdListener listener);

    /**
     * Sizes are floats here, unlike the int sizes of showInfoFlowAd.
     */
    void showDrawNativeAd(Activity activity, float expressViewWidth, float expressViewHeight, int retId,
                          DrawNativeAdListener listener);

    /**
     * adContainer is the view the splash would fill; skipViewLocation places its skip control.
     */
    void showSplashAd(Activity activity, int skipViewLocation, ViewGroup adContainer, SplashADListener listener);

    void showFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener);

    /**
     * Loading is kept apart from showFullScreenVideoAd; NoFillAd answers both with onAdError.
     */
    void loadFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener);
}
