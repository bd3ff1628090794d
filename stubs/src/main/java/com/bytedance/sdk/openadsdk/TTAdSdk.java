// Stands in for the Pangle ad SDK's TTAdSdk: no ad network here, so init only keeps the config;
// no ad ever loads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static volatile TTAdConfig config;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }
}
