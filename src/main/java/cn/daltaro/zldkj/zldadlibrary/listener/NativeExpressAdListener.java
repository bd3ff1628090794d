package cn.daltaro.zldkj.zldadlibrary.listener;

/**
 * Callback of AdManager's request; onAdLoadErro is its no-ad path.
 */
public interface NativeExpressAdListener {

    /**
     * Shared by showInfoFlowAdList, showNative2ExpressAd and showNativeExpressAd in NoFillAd.
     */
    void onAdLoadErro();
}
