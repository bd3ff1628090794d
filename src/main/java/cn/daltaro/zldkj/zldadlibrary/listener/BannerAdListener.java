package cn.daltaro.zldkj.zldadlibrary.listener;

/**
 * Callback of AdManager's request; onAdError is its no-ad path.
 */
public interface BannerAdListener {

    /**
     * NoFillAd calls this synchronously from showBannerAd, before it returns.
     */
    void onAdError();
}
