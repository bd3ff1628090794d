/*
 * Checks that the main screen's answer to an ad request reaches only the screen that asked. In the
 * first test, a picture-compress screen is left open under the PDF screen, and confirming the PDF
 * compress must produce the PDF copy while the picture screen writes and counts nothing. In the
 * second test, the batch picture screen must write both outputs once the same flow answers. The
 * main screen is started first in each test. Every controller is kept, so tearDown can destroy the
 * activities before resetting the Rx plugins.
 */
package cn.misatix.imagetotext.module_pic_compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiBitchCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.PathConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.UserPrefs;
import cn.zenravio.zipfile.compress.ui.MainShellTest;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's answer to a screen's ad request goes to that screen only. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdAnswerTest {
    /**
     * Holds every activity started through start, so tearDown can take each one down.
     */
    List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed before any screen starts; tearDown resets both the RxJava and RxAndroid
        // plugins afterwards.
        PicTestSupport.syncRx();
        BackendServer.start();
        // These prefs are stored before MainActivity starts, so its startup reads them.
        SpConfigHelper.putPref("is_agree_privacy", true);
        SpConfigHelper.putPref("is_show_gudie", false);
        SpConfigHelper.putPref("check_mode", 0);
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy on each activity in start order, so no screen stays alive
        // into the next test.
        started.forEach(c -> c.pause().stop().destroy());
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the requested screen, whatever the caller built, and
        // setup() brings the activity to resumed.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        started.add(c);
        return c.get();
    }

    @Test
    public void aStalePictureScreenCompressesNothingWhenThePdfScreenAsksForAnAd() throws Exception {
        // PDFBox needs its resource loader initialised before a document can be created.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File pdf = new File(dir, "doc.pdf");
        // One blank page saved to disk gives a real PDF file for the screen to copy.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }
        File photo = PicTestSupport.jpeg("left.jpg", 800, 600);
        UserPrefs.putPref(UserPrefs.KEY_TOKEN, "test-user");
        PicTestSupport.freeQuota("pic", 10, 0);
        PicTestSupport.freeQuota("pdf", 3, 0);
        // The main screen must be running, because it is the one that answers the screens' ad
        // requests.
        start(MainActivity.class, new Intent());
        // a picture screen left open, then the PDF screen
        start(AiMultiCompressActivity.class, new Intent().putStringArrayListExtra(
                AiMultiCompressActivity.PHOTO_INFO_KEY, new ArrayList<>(Collections.singletonList(photo.getPath()))));
        PdfCompressActivity pdfScreen = start(PdfCompressActivity.class,
                new Intent().putExtras(PdfCompressActivity.createArguments(pdf.getPath())));
        MainShellTest.tap(pdfScreen.findViewById(R.id.mStartCompressTv));
        // Confirms the dialog that the start tap opened, by its positive button.
        MainShellTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // 确定

        assertEquals(pdf.length(), new File(AppConstants.SAVE_DIR + "压缩_doc.pdf").length());
        // Nothing in the picture output folder and an unchanged picture count show the stale
        // screen did not act on the PDF screen's answer.
        assertEquals(0, PicTestSupport.fileCount(new File(PathConstants.OUTPUT_DIR)));
        assertEquals(0, (int) SpConfigHelper.getPref("local_compress_pic_num", 0));
    }

    @Test
    public void theBatchPictureScreenCompressesOnceTheAdFlowAnswers() throws Exception {
        File a = PicTestSupport.jpeg("w1.jpg", 900, 700);
        File b = PicTestSupport.jpeg("w2.jpg", 700, 500);
        PicTestSupport.freeQuota("pic", 10, 0);
        SpConfigHelper.putPref("is_show_ad_free_compress_pic", 1);
        start(MainActivity.class, new Intent());
        AiBitchCompressActivity screen = start(AiBitchCompressActivity.class, new Intent().putStringArrayListExtra(
                AiBitchCompressActivity.EXTRA_PHOTO_INFO, new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        // Chooses the common compress option before starting.
        MainShellTest.tap(screen.findViewById(R.id.mCommonCompressRb));
        MainShellTest.tap(screen.findViewById(R.id.mStartCompressTv));
        MainShellTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)); // 确定

        // Both input photos produce an output, so the batch screen acted on its own answer.
        assertEquals(2, PicTestSupport.fileCount(new File(PathConstants.OUTPUT_DIR)));
    }
}
