/*
 * Checks static account and quota helpers against preferences written in each test, plus a one-way
 * binder call and date parsing. Robolectric gives each test a fresh application, so preferences
 * set in one test do not carry into the next.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Parcel;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSettingsTest {

    /**
     * Only the VIP end time is set; every other field keeps the bean's defaults.
     */
    private static UserDetailBean user(long vipEndTime) {
        UserDetailBean bean = new UserDetailBean();
        bean.setVip_end_time(vipEndTime);
        return bean;
    }

    @Test
    public void vipNeedsLoginAndALiveEndTime() {
        // End times are in seconds, so the clock is divided by 1000; ±3600 is one hour either side
        // of now.
        long now = System.currentTimeMillis() / 1000;
        UserPrefs.saveUserDetail(user(now + 3600));
        assertFalse("a guest is never VIP", AppSettings.needsVipRefresh());

        UserPrefs.putPref(UserPrefs.KEY_TOKEN, "t");
        // With a token and an end time an hour ahead, a refresh is wanted, yet that end time does
        // not make the user super VIP.
        assertTrue(AppSettings.needsVipRefresh());
        assertFalse(AppSettings.isSuperVip());

        UserPrefs.saveUserDetail(user(now - 3600));
        assertFalse("an expired end time is not VIP", AppSettings.needsVipRefresh());

        // With this end time instead, isSuperVip turns true.
        UserPrefs.saveUserDetail(user(32503651200L));
        assertTrue(AppSettings.isSuperVip());

        UserPrefs.clearLoginState();
        assertFalse(AppSettings.isLoggedIn());
        // After the login state is cleared, the user detail saved before no longer calls for a
        // refresh.
        assertFalse(AppSettings.needsVipRefresh());
    }

    @Test
    public void watchVideoQuotaRunsOutAndStaysUsedUp() {
        // The key is used exactly as written, trailing spaces included; the quota value is 2.
        SpConfigHelper.putPref("freeuse_watchvideo_num  ", "2");
        assertFalse(AppSettings.consumeWatchVideoQuota());
        assertFalse(AppSettings.isWatchVideoLimitReached());
        // Traced: the first consume returns false and the limit is not yet reached; the second and
        // third both return true and the limit stays reached.
        assertTrue(AppSettings.consumeWatchVideoQuota());
        assertTrue(AppSettings.consumeWatchVideoQuota());
        assertTrue(AppSettings.isWatchVideoLimitReached());
    }

    @Test
    public void oneWayBinderCallSendsTheCodeItIsGiven() throws Exception {
        int[] sent = {-1};
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                sent[0] = code;
                // On a local Binder, transact calls onTransact on the same thread, so the code is
                // recorded before transactOneway returns.
                return true;
            }
        };
        BinderProxy proxy = new BinderProxy(binder, "d");
        proxy.transactOneway(5, proxy.createRequestParcel());
        assertEquals(5, sent[0]);
    }

    @Test
    public void aDateThatDoesNotMatchItsFormatIsNotReadAsNow() {
        // A string that does not match the pattern gives 0, not the current time.
        assertEquals(0, TimeFormat.parseDate("not a date", "yyyy-MM-dd"));
    }
}
