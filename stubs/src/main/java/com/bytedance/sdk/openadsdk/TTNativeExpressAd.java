// Stands in for the Pangle ad SDK's TTNativeExpressAd: the type of a loaded express ad. No ad
// ever loads here, so no instance exists.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
