/*
 * Implements every ZldAd method by calling the listener's failure method right away, on the
 * caller's thread and before the call returns. Interfaces with onAdError get that call; those with
 * onAdLoadErro get that one. No parameter other than the listener is read, so no view is added to
 * any container. A null listener throws NullPointerException.
 */
package cn.daltaro.zldkj.zldadlibrary.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import cn.daltaro.zldkj.zldadlibrary.ad.ZldAd;
import cn.daltaro.zldkj.zldadlibrary.listener.BannerAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.DrawNativeAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.FullScreenVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.InteractionADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeExpressAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.NativeOneAdListener;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;
import cn.daltaro.zldkj.zldadlibrary.listener.SplashADListener;

/**
 * An ad platform whose SDK is only a stand-in here (it initialises, no ad ever fills): every request
 * ends in the listener's no-ad path. GdtAd and TTAd are this, under the platform names AdManager picks.
 */
public class NoFillAd implements ZldAd {

    @Override
    public void showVideoAd(Activity activity, int type, RewardVideoADListener listener) {
        // Synchronous: the caller's error handling runs inside this call, before any code after
        // it.
        listener.onAdError();
    }

    @Override
    public void showInsertAd(Activity activity, int type, InteractionADListener listener) {
        listener.onAdError();
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup layMain, BannerAdListener listener) {
        // layMain is left untouched, so the banner container stays as it was.
        listener.onAdError();
    }

    @Override
    public void showInfoFlowAdList(Activity activity, int count, NativeExpressAdListener listener) {
        // count is ignored; no list is ever delivered.
        listener.onAdLoadErro();
    }

    @Override
    public void showInfoFlowAd(Activity activity, NativeOneAdListener listener) {
        listener.onAdLoadErro();
    }

    @Override
    public void showInfoFlowAd(Activity activity, NativeOneAdListener listener, int viewWidth, int viewHeight) {
        listener.onAdLoadErro();
    }

    @Override
    public void showNative2ExpressAd(Activity activity, int retId, NativeExpressAdListener listener) {
        listener.onAdLoadErro();
    }

    @Override
    public void showNativeExpressAd(Activity activity, int retId, NativeExpressAdListener listener) {
        listener.onAdLoadErro();
    }

    @Override
    public void showDrawNativeAd(Activity activity, float expressViewWidth, float expressViewHeight, int retId,
                                 DrawNativeAdListener listener) {
        // The sizes and retId are ignored.
        listener.onAdLoadErro();
    }

    @Override
    public void showSplashAd(Activity activity, int skipViewLocation, ViewGroup adContainer, SplashADListener listener) {
        // adContainer gets no view; callers waiting on the splash go straight on through their
        // error path.
        listener.onAdError();
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener) {
        listener.onAdError();
    }

    @Override
    public void loadFullScreenVideoAd(Activity activity, FullScreenVideoADListener listener) {
        // Loading fails too, so a later showFullScreenVideoAd has nothing to show and also errors.
        listener.onAdError();
    }
}
