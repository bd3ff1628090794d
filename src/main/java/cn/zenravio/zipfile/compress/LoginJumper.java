/*
 * Static helpers that open membership pages or the main screen from an activity. The membership
 * helpers ask RouteHelper for a route string, do nothing when it is empty, and otherwise start an
 * ACTION_VIEW intent on the parsed URI, some adding extras or an analytics event. The main-screen
 * helpers instead target one activity class by its name.
 */
package cn.zenravio.zipfile.compress;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class LoginJumper {

    public static void launchVipPage(BaseActivity context) {
        String url = RouteHelper.getVipRoute();
        // An empty or null route opens no page and raises no error.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchVipPageAndTrack(BaseActivity context, String description, String key) {
        // The description and key select the route; the key is also reported below as the click
        // position.
        String url = RouteHelper.getVipRouteForPosition(description, key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // Tracking runs only after startActivity returns, so an empty route records nothing.
        AnalyticsTracker.trackEvent(context, "Um_Event_VipGuide", "Um_Key_ClickPosition", key);
    }

    public static void launchVipPageWithBack(BaseActivity context, String description, String key, boolean showBack) {
        String url = RouteHelper.getVipRouteForPosition(description, key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle bundle = new Bundle();
        // is_back carries showBack to the opened page.
        bundle.putBoolean("is_back", showBack);
        context.startActivity(intent.putExtras(bundle));
        AnalyticsTracker.trackEvent(context, "Um_Event_VipGuide", "Um_Key_ClickPosition", key);
    }

    public static void launchVipPageWithType(BaseActivity context, String productType, boolean showBack) {
        Intent intent;
        // The bundle is built before the route check and is discarded when the route is empty;
        // this variant reports no analytics event.
        Bundle bundle = new Bundle();
        bundle.putString("key_type", productType);
        bundle.putBoolean("is_back", showBack);
        String url = RouteHelper.getVipRoute();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent.putExtras(bundle));
    }

    public static void launchAltVipPage(BaseActivity context) {
        Intent intent;
        // Uses the alternate route rather than the default one.
        String url = RouteHelper.getAltVipRoute();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    public static void openVipGuide(BaseActivity activity) {
        RouteHelper.showVipGuide(activity);
    }

    public static void launchVipPageForTab(BaseActivity context, int tabIndex) {
        Intent intent;
        String url = RouteHelper.getAltVipRoute();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // key_for_tab carries the tab index as an int extra.
        intent.putExtra("key_for_tab", tabIndex);
        context.startActivity(intent);
    }

    /**
     * Back to the main screen (its class named, as it builds after this helper), on top of the
     * task; openMainWithTab also picks its bottom tab (MainActivity.KEY_FOR_TAB).
     */
    public static void openMain(BaseActivity context) {
        Intent intent = new Intent();
        intent.setClassName(context, "cn.zenravio.zipfile.compress.ui.main.activity.MainActivity");
        // CLEAR_TOP with SINGLE_TOP finishes activities above an existing instance and hands it
        // the intent instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openMainWithTab(BaseActivity context, int tab) {
        Intent intent = new Intent();
        intent.setClassName(context, "cn.zenravio.zipfile.compress.ui.main.activity.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Because of these flags, an existing instance receives the tab through onNewIntent rather
        // than onCreate.
        intent.putExtra("key_for_tab", tab);
        context.startActivity(intent);
    }
}
