package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * The app's deep-link routes: the VIP page (ComboYzmActivity) and the main page (MainActivity),
 * as declared in the manifest.
 */
public class RouteHelper {
    /**
     * The scheme and host must match the manifest's intent filter, or the routes open nothing.
     */
    public static final String ROUTE_BASE = "zipcompress://cn.zenravio.zipfile.compress/";

    public static String getVipRoute() {
        return ROUTE_BASE + "comboActy";
    }

    /**
     * The VIP page closes again once the user is VIP, and shows the description as a toast.
     */
    public static String getVipRouteForPosition(String description, String key) {
        // description is URL-encoded so that spaces, & or Chinese text stay one query value.
        return getVipRoute() + "?is_back=true&message=" + Uri.encode(description);
    }

    public static String getAltVipRoute() {
        return ROUTE_BASE + "mainActy";
    }

    public static void showVipGuide(BaseActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getVipRoute())));
    }
}
