// Stands in for the Tencent GDT ad SDK's GDTAdSdk: no ad network here, so init only records the
// app id; no ad ever loads.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static volatile String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }
}
