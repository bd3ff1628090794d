/*
 * Runs the PDF compress screen behind its gates. A logged-in user with free uses left gets a
 * same-length copy in the save folder, the free-use count goes up and the screen finishes. A guest
 * instead gets the login popup and no file. Both cases use the fixture's PDF and start the screen
 * with the arguments createArguments builds from its path.
 */
package cn.misatix.file.manager;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.confirmHitDialog;
import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.freeQuota;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.DateUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** A PDF "compressed" to a renamed copy, behind the login and free-count gates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfCompressJobTest extends PdfScreenFixture {
    @Test
    public void pdfCompressWritesTheCopyAndCountsTheFreeUse() {
        // A stored token is what makes the user count as logged in here; the guest test leaves it
        // unset.
        UserPrefs.putPref(UserPrefs.KEY_TOKEN, "test-user");
        // Sets the pdf quota through the shared helper, so a free use is still available.
        freeQuota("pdf", 3, 0);
        SpConfigHelper.putPref("last_show_data_of_ad", DateUtils.formatDateOnly(System.currentTimeMillis()));
        PdfCompressActivity screen = open(PdfCompressActivity.class, new Intent().putExtras(PdfCompressActivity.createArguments(pdf.getPath())));
        screen.findViewById(R.id.mStartCompressTv).performClick();
        confirmHitDialog();
        // Runs the main-looper work due in the next 300 ms, where the copy and the finish are
        // posted.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // The output is named with the 压缩_ prefix before the source name, in
        // AppConstants.SAVE_DIR.
        File copy = new File(AppConstants.SAVE_DIR + "压缩_doc.pdf");
        // Equal length: the result is a same-size copy, not a re-encoded file.
        assertEquals(pdf.length(), copy.length());
        // One use is recorded under local_compress_pdf_num.
        assertEquals(1, SpConfigHelper.getPref("local_compress_pdf_num", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pdfCompressAsksAGuestToLogIn() {
        PdfCompressActivity screen = open(PdfCompressActivity.class, new Intent().putExtras(PdfCompressActivity.createArguments(pdf.getPath())));
        screen.findViewById(R.id.mStartCompressTv).performClick();
        // Without a token, pressing start opens a popup containing the login button instead of
        // compressing.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_login));
        assertFalse(new File(AppConstants.SAVE_DIR + "压缩_doc.pdf").exists());
    }
}
