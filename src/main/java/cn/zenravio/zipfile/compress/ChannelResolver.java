/*
 * Looks the channel up in the app's own manifest meta-data through PackageManager with
 * GET_META_DATA; readChannel returns the same result.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's distribution channel: the UMENG_CHANNEL meta-data of the manifest's application, or
 * "" when the manifest names none.
 */
public class ChannelResolver {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.get returns whatever type the manifest produced, so String.valueOf turns a
            // numeric channel stored as an Integer, such as 1001, into "1001".
            if (metaData != null && metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readChannel(Context context) {
        return getChannel(context);
    }
}
