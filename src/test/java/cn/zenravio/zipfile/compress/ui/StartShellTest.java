/*
 * Tests of the launcher's welcome screen, with the manifest's YzmApp as the Application. Io and
 * main-thread Rx work runs on the trampoline, while computation work goes to a TestScheduler, so
 * the welcome screen's delays fire only when a test advances the clock. Consent, refusal, a failed
 * network and the first-start copy of old picture folders are each driven through the screen's
 * dialogs. The static idle and tap helpers are shared with the other UI tests; unlike them, this
 * class keeps no list of screens to destroy.
 */
package cn.zenravio.zipfile.compress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.app.YzmApp;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
import cn.zenravio.zipfile.compress.ui.other.OnlyLookYzmActivity;
import cn.zenravio.zipfile.compress.ui.other.WelYzmActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The app from its launcher, with the manifest's Application (YzmApp). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartShellTest {
    BackendServer server;
    /**
     * The welcome screen's computation-scheduled steps wait on this clock, so advanceTimeBy
     * decides when they run.
     */
    TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Runs the paused main looper forward by ms, running everything that falls due; MainShellTest
     * imports this too.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Unlike MainShellTest.tap, it makes no wall-clock wait: the 1 s idles settle the dialog
     * before and after the click.
     */
    static void tap(Dialog dialog, int id) {
        idle(1000);
        dialog.findViewById(id).performClick();
        idle(1000);
    }

    @Test
    public void consentStartsTheSdksAndTheWelcomeGoesToMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YzmApp);
        WelYzmActivity welcome = Robolectric.buildActivity(WelYzmActivity.class).setup().get();
        idle(1000);
        // nothing but the pre-init before consent: no crash reporter yet
        assertNull(RxJavaPlugins.getErrorHandler());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        tap(privacy, R.id.tv_agree);
        assertTrue((boolean) SpConfigHelper.getPref("is_agree_privacy", false));
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // One second on the computation clock fires the welcome screen's timed step, and two more
        // seconds of looper time let it start MainActivity.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(2000);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingShowsTheRefuseDialogThenExits() {
        WelYzmActivity welcome = Robolectric.buildActivity(WelYzmActivity.class).setup().get();
        idle(1000);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The detail link opens OnlyLookYzmActivity but leaves the privacy dialog usable, since
        // the same dialog is tapped again below.
        tap(privacy, R.id.tv_detail);
        assertEquals(OnlyLookYzmActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        tap(privacy, R.id.tv_disagree);
        Dialog refuse = ShadowDialog.getLatestDialog();
        assertTrue(refuse.isShowing());
        tap(refuse, R.id.tv_dialog_left_btn); // 退出应用
        assertTrue(welcome.isFinishing());
        assertFalse((boolean) SpConfigHelper.getPref("is_agree_privacy", false));
        assertNull(RxJavaPlugins.getErrorHandler());
        // getNextStartedActivity already removed the detail screen's intent above, so null here
        // means that refusing started nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkTheWelcomeStillGoesToMain() {
        SpConfigHelper.putPref("is_agree_privacy", true);
        // Port 1 on the loopback address refuses the connection, so the ad rules cannot load.
        System.setProperty("app.backend.url", "http://127.0.0.1:1/");
        try {
            WelYzmActivity welcome = Robolectric.buildActivity(WelYzmActivity.class).setup().get();
            // the ad rules can't load: the ad is skipped and main opens 100 ms later
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            idle(1000);
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Restored to the live server's URL even if the assertions fail, so later tests in
            // this JVM reach the backend.
            System.setProperty("app.backend.url", server.url());
        }
    }

    @Test
    public void theFirstStartCopiesPicturesFromTheOldFolders() throws Exception {
        SpConfigHelper.putPref("is_agree_privacy", true);
        File oldPic = new File(AppConstants.OLD_PICS_DIR, "old_pic.jpg");
        File oldPhoto = new File(AppConstants.OLD_PHOTOS_DIR, "old_photo.jpg");
        // Each file is 16 zero bytes; only its presence at the new path is checked, never its
        // content.
        for (File f : new File[]{oldPic, oldPhoto}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[16]);
            }
        }
        Robolectric.buildActivity(WelYzmActivity.class).setup().get();
        idle(1000);
        // The new folder paths are joined by concatenation, so NEW_PICS_DIR and NEW_PHOTOS_DIR
        // must end in a separator.
        assertTrue(new File(AppConstants.NEW_PICS_DIR + "old_pic.jpg").isFile());
        assertTrue(new File(AppConstants.NEW_PHOTOS_DIR + "old_photo.jpg").isFile());
        assertTrue((boolean) SpConfigHelper.getPref("is_copy_old_pic", false));
    }
}
