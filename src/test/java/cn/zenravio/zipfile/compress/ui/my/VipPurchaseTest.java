/*
 * Robolectric tests of the VIP purchase screen, built on AccountTestBase, which supplies logIn,
 * click, idle, clock and server. The purchase test pays through PayTask and flips its paid flag
 * between tries. It advances the clock to drive the order poll, and needsVipRefresh turns true
 * only after server.payOrders. Other tests check that a guest gets a login popup and that a pay
 * screen closed early never shows its dialog.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity;

import com.alipay.sdk.app.PayTask;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The VIP page lists goods; an Alipay order stays unpaid until paid, then the poll makes the user VIP. */
public class VipPurchaseTest extends AccountTestBase {

    @After
    public void unpay() {
        // Clears the paid flag after each test, so one test's payment does not carry into the
        // next.
        PayTask.setPaid(false);
    }

    /** Taps pay, then Alipay in the pay popup (a second tap waits out the popup's double-tap guard). */
    private void payWithAlipay(ComboYzmActivity page) throws InterruptedException {
        // Sleeping MIN_INTERVAL and zeroing lastClickTime lets the pay tap through the page's
        // click guard.
        Thread.sleep(ClickCallback.MIN_INTERVAL);
        page.lastClickTime = 0;
        click(page, R.id.ll_container_pay);
        page.payPopup.findViewById(R.id.ll_ali).performClick();
        idle();
    }

    @Test
    public void orderStaysUnpaidUntilPaidThenThePollMakesTheUserVip() throws InterruptedException {
        logIn();
        ComboYzmActivity page = Robolectric.buildActivity(ComboYzmActivity.class).setup().get();
        // Two goods are listed, and the selected one shows ¥15.00.
        assertEquals(2, page.vipAdapter.getData().size());
        assertEquals("（ ¥15.00 ）", ((TextView) page.findViewById(R.id.tv_submit_price)).getText().toString());

        payWithAlipay(page);
        // Ten seconds gives the poll time to run; with PayTask unpaid, no VIP refresh is due.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertFalse("the billing stand-in answers cancelled", AppSettings.needsVipRefresh());

        PayTask.setPaid(true);
        payWithAlipay(page);
        // PayTask now reports paid, but the server has no payment yet, so the poll still finds
        // none.
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        assertFalse("the server has no payment yet", AppSettings.needsVipRefresh());

        // The server marks its orders paid, and the next poll round makes the user VIP; the button
        // then reads 立即续费.
        server.payOrders();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertTrue(AppSettings.needsVipRefresh());
        assertEquals("立即续费", ((TextView) page.findViewById(R.id.tv_btn_submit)).getText().toString());
    }

    @Test
    public void aGuestIsAskedToLogInBeforePaying() {
        ComboYzmActivity page = Robolectric.buildActivity(ComboYzmActivity.class).setup().get();
        click(page, R.id.ll_container_pay);

        // The login popup, identified by its tv_login view, appears instead of the pay popup.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
        assertFalse(AppSettings.isLoggedIn());
    }

    @Test
    public void closingThePayScreenBeforeItsDialogIsDueShowsNoDialog() {
        MakeOrderBean order = new MakeOrderBean();
        order.setOrder_sn("sn1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayConfirmActivity.class)
                .putExtras(H5PayConfirmActivity.createArguments(order, "9"));
        ActivityController<H5PayConfirmActivity> screen = Robolectric.buildActivity(H5PayConfirmActivity.class, intent).setup();
        screen.get().finish();
        screen.pause().stop().destroy();
        // Runs the looper 3 seconds past the dialog's due time; the destroyed screen never created
        // payDialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(screen.get().payDialog);
    }
}
