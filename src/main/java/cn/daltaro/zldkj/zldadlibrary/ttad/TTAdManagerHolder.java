package cn.daltaro.zldkj.zldadlibrary.ttad;

import android.content.Context;
import android.text.TextUtils;

import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;
import cn.daltaro.zldkj.zldadlibrary.ZldAdConfig;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle (穿山甲) SDK once, with the app id and name of the ad config.
 */
public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init has run, so a call skipped for lack of config lets a later call
     * try again.
     */
    public static boolean sInit;

    public static void init(Context context) {
        ZldAdConfig config = ZldADInitializer.getZldAdConfig();
        // Like GDT, Pangle is skipped when there is no config or no app id.
        if (sInit || config == null || TextUtils.isEmpty(config.getTtAppId())) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(config.getTtAppId())
                .appName(config.getTtAppName())
                .build());
        sInit = true;
    }
}
