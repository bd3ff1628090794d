package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * The membership prompts of the compress screens: the VIP page (with the reason shown and the
 * position tracked), the login popup, and the way back to a tab of the main page.
 */
public class MembershipDialog {

    public static void showVipDialog(BaseActivity activity, String description, String key) {
        LoginJumper.launchVipPageAndTrack(activity, description, key);
    }

    public static void showVipTip(BaseActivity activity, String description, String key) {
        showVipDialog(activity, description, key);
    }

    public static void showMembership(BaseActivity activity, String description, String key) {
        showVipDialog(activity, description, key);
    }

    public static void show(BaseActivity activity, String description, String key) {
        showVipDialog(activity, description, key);
    }

    public static void showLoginDialog(BaseActivity activity) {
        AppUtils3.showLoginPopup(activity);
    }

    public static void showLogin(BaseActivity activity) {
        showLoginDialog(activity);
    }

    public static void startLogin(BaseActivity activity) {
        showLoginDialog(activity);
    }

    public static void goToTab(BaseActivity activity, int tab) {
        LoginJumper.openMainWithTab(activity, tab);
    }

    public static void navigateHome(BaseActivity activity, int tab) {
        goToTab(activity, tab);
    }

    public static void showPromotion(BaseActivity activity, int tab) {
        goToTab(activity, tab);
    }
}
