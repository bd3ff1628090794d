/*
 * Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI), which no public
 * registry serves. No WeChat or QQ app is reached: sign-in reports cancel, unless a test has set a
 * user for that platform with setUser, which is then returned as the profile.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> users = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Test hook: the profile the next sign-in with this platform returns (null clears it). */
    public static void setUser(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            users.remove(platform);
        } else {
            users.put(platform, profile);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        Map<String, String> profile = users.get(platform);
        if (profile != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(profile));
        } else {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
        }
    }

    /**
     * Does nothing in this stub, while the Umeng SDK passes the platform app's result on to the
     * waiting UMAuthListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
