/*
 * Drives the settings page through three paths: logout via a confirmation dialog, and a log upload
 * that shows a guest the login popup but copies the log for a signed-in user. The third is account
 * deletion through DelUserYzmActivity, after which the server no longer knows the account. Each
 * path either finishes a page or leaves a dialog, popup or file that the test reads back.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.ApiServiceProxy;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxTransformers;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.ui.my.activity.AppSetYzmActivity;
import cn.zenravio.zipfile.compress.ui.my.activity.DelUserYzmActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log out, upload logs, delete the account from the settings page. */
public class SettingsTest extends AccountTestBase {

    /**
     * Builds a new page on each call, so one test can open it once as a guest and again after
     * signing in.
     */
    private AppSetYzmActivity open() {
        return Robolectric.buildActivity(AppSetYzmActivity.class).setup().get();
    }

    @Test
    public void logoutEndsTheSession() {
        logIn();
        AppSetYzmActivity page = open();
        click(page, R.id.btn_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button confirms; it is clicked directly, so idle is needed to run what the
        // confirmation posted.
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        idle();

        assertFalse(AppSettings.isLoggedIn());
        assertTrue(page.isFinishing());
    }

    @Test
    public void logsGoToOssWhenLoggedInAndAskForLoginWhenNot() throws Exception {
        AppSetYzmActivity guest = open();
        click(guest, R.id.tv_upload_log);
        // As a guest the tap shows the login popup instead of uploading; the popup is recognised
        // by its login button.
        PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(login.getContentView().findViewById(R.id.tv_login));

        logIn();
        // The log path comes from the app helper and is filled before the signed-in page opens, so
        // the upload has content to copy.
        File log = ToastUtils.getLogFile(guest);
        Files.write(log.toPath(), "unzip failed".getBytes());
        AppSetYzmActivity page = open();
        click(page, R.id.tv_upload_log);

        // The upload writes a copy under the page's files folder and keeps the log's own file
        // name.
        File uploaded = new File(page.getFilesDir(), "oss/local/upload/2/" + log.getName());
        // The copy may appear only after the click returns, so the loop waits up to 50 × 100 ms =
        // 5 s; if it never appears, readAllBytes below throws.
        for (int i = 0; i < 50 && !uploaded.exists(); i++) {
            Thread.sleep(100);
        }
        assertEquals("unzip failed", new String(Files.readAllBytes(uploaded.toPath())));
    }

    @Test
    public void deletingTheAccountRemovesTheUser() {
        logIn();
        AppSetYzmActivity settings = open();
        click(settings, R.id.ll_item_unsubscribe);
        // Unsubscribe opens the deletion page rather than deleting at once.
        Intent next = nextStarted(settings);
        assertEquals(DelUserYzmActivity.class.getName(), next.getComponent().getClassName());

        DelUserYzmActivity page = Robolectric.buildActivity(DelUserYzmActivity.class, next).setup().get();
        click(page, R.id.btn_submit);

        assertFalse(AppSettings.isLoggedIn());
        assertTrue(page.isFinishing());
        // The audit lookup for the deleted account must now end in an error carrying the
        // account-missing message; awaitDone gives up after 10 s.
        ApiServiceProxy.getInstance().getLoginAudit("tester", "secret").compose(RxTransformers.handleResult())
                .test().awaitDone(10, TimeUnit.SECONDS).assertErrorMessage("账号不存在");
    }
}
