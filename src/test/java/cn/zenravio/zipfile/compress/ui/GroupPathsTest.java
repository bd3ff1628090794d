/*
 * Builds MainActivity and taps each entry on its Home and My tabs, checking which activity class
 * each tap starts. setUp runs Rx io and main-thread work on the calling thread and starts
 * BackendServer. It also stores the privacy-agreed and guide-shown preferences before the shell is
 * created, and grants storage permissions. Under the paused looper, main-thread posts run only
 * when the test lets the looper go. tearDown destroys the shell before resetting Rx.
 */
package cn.zenravio.zipfile.compress.ui;

import static cn.zenravio.zipfile.compress.ui.MainShellTest.tap;
import static cn.zenravio.zipfile.compress.ui.StartShellTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** From the main shell to the first screen of each group of jobs (zip, files, recovery, media, account). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupPathsTest {
    /**
     * Assigned by the test so tearDown can destroy the shell; a test that leaves it null makes
     * tearDown throw.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        BackendServer.start();
        // Stored before the activity is built, so MainActivity reads these values when it is
        // created.
        SpConfigHelper.putPref("is_agree_privacy", true);
        SpConfigHelper.putPref("is_show_gudie", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its screens subscribe to the app-wide RxBus
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Returns the class name of the activity the tap started. getNextStartedActivity also removes
     * it from the queue, so each call sees only its own tap. A tap that starts nothing yields null
     * and then a NullPointerException.
     */
    static String opens(MainActivity main, View root, int id) {
        tap(root.findViewById(id));
        Intent started = shadowOf(main).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void eachGroupIsReachedFromTheShell() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(1000);
        tap(main.llTabHome);
        // The Home fragment's view is read after its tab was tapped, so its entries can be found.
        View home = main.homeFragment.getView();
        assertEquals("cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity", opens(main, home, R.id.ll_compress));
        assertEquals("cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity", opens(main, home, R.id.ll_container_pic));
        assertEquals("cn.misatix.file.manager.ui.activity.ImportActivity", opens(main, home, R.id.ll_container_import));
        assertEquals("cn.misatix.file.manager.ui.activity.WifiImportActivity", opens(main, home, R.id.ll_container_wifi));
        assertEquals("cn.misatix.data.recover.core.mvp.reccover.zip.ZipRecoverListNewActivity",
                opens(main, home, R.id.ll_container_zip));
        assertEquals("com.luck.picture.lib.basic.PictureSelectorSupporterActivity", opens(main, home, R.id.ll_compress_pic));
        // Both fragment entries open the same host activity, so only the host class is checked,
        // not which fragment it carries.
        String host = "cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity";
        assertEquals(host, opens(main, home, R.id.ll_container_fg_unzip));
        assertEquals(host, opens(main, home, R.id.ll_container_fg_zip));
        tap(main.llTabMy);
        // Read after the My tab tap, in the same way as the Home view.
        View my = main.myFragment.getView();
        assertEquals("cn.zenravio.zipfile.compress.ui.my.activity.AppSetYzmActivity", opens(main, my, R.id.iv_set));
        assertEquals("cn.zenravio.zipfile.compress.ui.my.activity.ComboYzmActivity", opens(main, my, R.id.ll_vip));
    }
}
