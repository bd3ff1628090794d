/*
 * Drives the login page with the agreement box ticked. A known account signs in and stores its
 * nickname, and a wrong password leaves the user signed out with the server's message in a toast.
 * The WeChat button signs in only once a WeChat user is set on UMShareAPI.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ui.login.LoginYzmActivity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in on the login page with the account, or with WeChat. */
public class LoginTest extends AccountTestBase {

    private LoginYzmActivity open(String user, String password) {
        // The agreement box is ticked in every case, so a failure comes from the credentials or
        // the WeChat user rather than from missing consent.
        LoginYzmActivity page = Robolectric.buildActivity(LoginYzmActivity.class).setup().get();
        ((CheckBox) page.findViewById(R.id.cb_agrreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_username)).setText(user);
        ((EditText) page.findViewById(R.id.et_psd)).setText(password);
        return page;
    }

    @Test
    public void heldAccountLogsIn() {
        LoginYzmActivity page = open("tester", "secret");
        click(page, R.id.tv_login);

        assertTrue(AppSettings.isLoggedIn());
        assertEquals("tester", UserPrefs.getPref(UserPrefs.KEY_NICKNAME, ""));
        // After a successful login the page closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginYzmActivity page = open("tester", "wrong");
        click(page, R.id.tv_login);

        assertEquals("登录失败:账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isLoggedIn());
    }

    @Test
    public void weChatLoginIsCancelledUnlessAUserIsSet() {
        // The fields are left empty, and the WeChat login below still succeeds, so that path does
        // not depend on them.
        LoginYzmActivity page = open("", "");
        click(page, R.id.ll_login_wx);
        assertFalse(AppSettings.isLoggedIn());

        // With a user set, the WeChat authorisation supplies this openid, and the click that
        // follows ends in a stored login.
        UMShareAPI.setUser(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "openid_tester"));
        click(page, R.id.ll_login_wx);
        // Cleared at once so this user does not carry into later tests; the login is already
        // stored, because everything ran inline inside the click.
        UMShareAPI.setUser(SHARE_MEDIA.WEIXIN, null);
        assertTrue(AppSettings.isLoggedIn());
    }
}
