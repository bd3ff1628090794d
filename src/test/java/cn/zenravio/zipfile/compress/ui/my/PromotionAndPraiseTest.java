/*
 * Exercises the VIP page's pop-ups, all driven by stored config values. One test covers a notice
 * dialog shown on opening and a promotion dialog that takes over the back press. The other covers
 * a praise dialog that sends the user to the store page, with a VIP reward granted when the user
 * comes back after enough time away. Each test tears its page down at the end because the page's
 * presenter subscribes to the app-wide event bus.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;
import cn.zenravio.zipfile.compress.ui.other.WelYzmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIP page's notice and the promotion on leaving; rate the app for a reward. */
public class PromotionAndPraiseTest extends AccountTestBase {

    @Test
    public void buyPageNoticeThenPromotionWhenLeaving() {
        logIn();
        // Stored before the page is built, so the page sees them while it starts.
        SpConfigHelper.putPref("buy_page_hit_on", true);
        SpConfigHelper.putPref("buy_page_hit_title", "限时优惠");
        SpConfigHelper.putPref("promotion_unit_time", 3600);
        SpConfigHelper.putPref("promotion_duration_time", 600);
        ActivityController<ComboYzmActivity> controller = Robolectric.buildActivity(ComboYzmActivity.class).setup();
        ComboYzmActivity page = controller.get();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("限时优惠", ((TextView) notice.findViewById(R.id.tv_hit_title)).getText().toString());
        notice.findViewById(R.id.tv_hit_confirm).performClick();
        // The default of true makes this check fail unless confirming the notice actually wrote
        // false.
        assertFalse((boolean) SpConfigHelper.getPref("is_main_show_hit", true));

        // With promotion times configured, back shows the promotion dialog and the page stays
        // open.
        page.onBackPressed();
        assertTrue(page.promotionDialog.dialog.isShowing());
        assertFalse(page.isFinishing());
        controller.pause().stop().destroy(); // its presenter subscribes to the app-wide RxBus
    }

    @Test
    public void ratingInTheStoreEarnsTheReward() throws InterruptedException {
        logIn();
        // the app's start (after consent) stores the start time the retention window counts from
        SpConfigHelper.putPref("is_agree_privacy", true);
        // Only setup is needed: starting the welcome screen stores the start time, and the
        // activity is not used again.
        Robolectric.buildActivity(WelYzmActivity.class).setup();
        // Lets some wall time pass after the stored start time, so the time elapsed since it is
        // greater than zero.
        Thread.sleep(10);
        // Written after the welcome screen and before the VIP page is built. The reward is checked
        // after the 1100 ms pause below, by which point the induce_praise duration of 1 has
        // passed.
        SpConfigHelper.putPref("comment_config", "{\"vipPage_praise_close\":1,\"retention_user_time\":0,"
                + "\"retention_user_time_max\":3600,\"induce_praise_config\":{\"title\":\"好评送会员\",\"duration\":1}}");
        // Read before the page acts, so the later check shows that the end time moved forward
        // whatever its starting value was.
        long vipEndBefore = (long) UserPrefs.getPref(UserPrefs.KEY_VIP_END_TIME, 0L);
        ActivityController<ComboYzmActivity> controller = Robolectric.buildActivity(ComboYzmActivity.class).setup();
        ComboYzmActivity page = controller.get();

        page.onBackPressed();
        page.praiseDialog.dialog.findViewById(R.id.tv_praise_go).performClick();
        Intent store = nextStarted(page);
        // The store page is addressed by this app's own package name.
        assertEquals("market://details?id=cn.zenravio.zipfile.compress", store.getDataString());

        // Pausing, waiting in real time and resuming mimics leaving for the store and coming back.
        // The reward follows the resume, after the wall time spent away.
        controller.pause();
        Thread.sleep(1100);
        controller.resume();
        // Runs the work the resume posted to the main looper before the toast and stored values
        // are checked.
        idle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.isFiveStar());
        assertTrue((long) UserPrefs.getPref(UserPrefs.KEY_VIP_END_TIME, 0L) > vipEndBefore);
        assertTrue(AppSettings.needsVipRefresh());
        controller.pause().stop().destroy();
    }
}
