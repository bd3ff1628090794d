/*
 * Stand-in for the Umeng share SDK's platform keys (com.umeng.socialize.PlatformConfig), which no
 * public registry serves. Keeps the ids the app sets so getPlatform can hand them back.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    public interface Platform {
        String getAppid();
    }

    public static class APPIDPlatform implements Platform {
        public String appId;
        public String appkey;

        @Override
        public String getAppid() {
            return appId;
        }
    }

    private static final Map<SHARE_MEDIA, APPIDPlatform> configs = new EnumMap<>(SHARE_MEDIA.class);

    private static void set(SHARE_MEDIA media, String id, String key) {
        APPIDPlatform platform = new APPIDPlatform();
        platform.appId = id;
        platform.appkey = key;
        configs.put(media, platform);
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        APPIDPlatform platform = configs.get(media);
        return platform != null ? platform : new APPIDPlatform();
    }

    public static void setWeixin(String id, String secret) {
        set(SHARE_MEDIA.WEIXIN, id, secret);
        set(SHARE_MEDIA.WEIXIN_CIRCLE, id, secret);
    }

    public static void setQQZone(String id, String key) {
        set(SHARE_MEDIA.QQ, id, key);
        set(SHARE_MEDIA.QZONE, id, key);
    }

    /**
     * The redirect URL is dropped in this stub, while the Umeng SDK keeps it with the Sina key and
     * secret.
     */
    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, key, secret);
    }

    public static void setDing(String key) {
        set(SHARE_MEDIA.DINGTALK, key, null);
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
