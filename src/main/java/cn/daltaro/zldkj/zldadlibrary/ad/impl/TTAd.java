package cn.daltaro.zldkj.zldadlibrary.ad.impl;

/**
 * Ads of Pangle (穿山甲). The SDK is only a stand-in here (it initialises, no ad ever fills), so every
 * request ends in the listener's no-ad path.
 */
public class TTAd extends NoFillAd {
}
