package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * The membership prompts of the compress screens under the names they call them by: the login
 * prompt (AppUtils3.showLoginPopup), the VIP page for a limit reached (LoginJumper's tracked VIP
 * page) and the way back to the main screen after a job is done.
 */
public class MembershipDialog {

    /**
     * Every login entry point ends here, so changing the login prompt means changing only this
     * method.
     */
    public static void startLogin(BaseActivity activity) {
        AppUtils3.showLoginPopup(activity);
    }

    public static void showLogin(BaseActivity activity) {
        startLogin(activity);
    }

    public static void showLoginDialog(BaseActivity activity) {
        startLogin(activity);
    }

    /**
     * show, showVipDialog and showMembership all forward here. description and key go on unchanged
     * to the tracked VIP page.
     */
    public static void showVipTip(BaseActivity activity, String description, String key) {
        LoginJumper.launchVipPageAndTrack(activity, description, key);
    }

    public static void show(BaseActivity activity, String description, String key) {
        showVipTip(activity, description, key);
    }

    public static void showVipDialog(BaseActivity activity, String description, String key) {
        showVipTip(activity, description, key);
    }

    public static void showMembership(BaseActivity activity, String description, String key) {
        showVipTip(activity, description, key);
    }

    /** After a finished job: back to the main screen. */
    public static void onFunctionSuccess(BaseActivity activity) {
        LoginJumper.openMain(activity);
    }

    public static void showPromotion(BaseActivity activity, int tab) {
        goToTab(activity, tab);
    }

    public static void navigateHome(BaseActivity activity, int tab) {
        goToTab(activity, tab);
    }

    /**
     * showPromotion and navigateHome also end here. tab chooses which tab the main screen opens
     * on.
     */
    public static void goToTab(BaseActivity activity, int tab) {
        LoginJumper.openMainWithTab(activity, tab);
    }
}
