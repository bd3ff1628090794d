package cn.zenravio.zipfile.compress;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

/**
 * Umeng share set-up; YzmApp runs it with the other SDKs once privacy consent is stored.
 */
public class ShareSdk {

    public static void init(Context context) {
        // Only builds the UMShareAPI instance for context.
        UMShareAPI.get(context);
    }
}
