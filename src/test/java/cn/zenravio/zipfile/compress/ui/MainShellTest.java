/*
 * Robolectric tests of MainActivity with privacy consent already stored, the guide switched off
 * and check_mode 0, so the main screen opens without the welcome flow. Io and main-thread Rx work
 * runs on the trampoline, so network and storage callbacks finish within the calls that start
 * them. The server handle lets a test change what the backend answers before the screen starts.
 * start builds, records and idles each screen for tearDown to end, and the public tap helper is
 * shared with ZipLayoutsTest.
 */
package cn.zenravio.zipfile.compress.ui;

import static cn.zenravio.zipfile.compress.ui.StartShellTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SystemExitAppDialog;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.app.YzmApp;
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
import org.robolectric.shadows.ShadowDialog;

/** The main shell once consent is stored. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainShellTest {
    /**
     * Kept so a test can change the server's answers, as aForcedUpdateCannotBeCancelled does,
     * before starting the screen.
     */
    BackendServer server;
    List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = BackendServer.start();
        // Seeded before any screen starts, because the screens read these values as they are
        // created.
        SpConfigHelper.putPref("is_agree_privacy", true);
        SpConfigHelper.putPref("is_show_gudie", false);
        SpConfigHelper.putPref("check_mode", 0);
    }

    @After
    public void tearDown() {
        // the screens subscribe to the app-wide RxBus: end them, or later tests get their toasts
        started.forEach(c -> c.pause().stop().destroy());
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    ActivityController<MainActivity> start(Intent intent) {
        // After setup, a further second of looper time lets the fragments, dialogs and server
        // callbacks that the start posted run.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(c);
        idle(1000);
        return c;
    }

    /** A tap past the screens' 300 ms double-tap guards (they read the wall clock). */
    public static void tap(View view) {
        idle(1000);
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        idle(1000);
    }

    @Test
    public void tabsSwitchAndBackAsksBeforeExit() {
        MainActivity main = start(new Intent()).get();
        // The zip tab is the one shown before any tab is tapped.
        assertTrue(main.zipFragment.isVisible());
        tap(main.llTabHome);
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.zipFragment.isVisible());
        tap(main.llTabMy);
        assertTrue(main.myFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        tap(main.llTabUnzip);
        assertTrue(main.unzipFragment.isVisible());
        // Back is pressed directly, not tapped, so no guard delay is needed; 500 ms of looper time
        // lets the dialog transaction run.
        main.onBackPressed();
        idle(500);
        // The exit question is the fragment tagged "dialog", and the activity is still running
        // while it waits for an answer.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof SystemExitAppDialog);
        assertFalse(main.isFinishing());
    }

    @Test
    public void hotStartCountsOnlyAReturnAfterFifteenSeconds() {
        YzmApp app = (YzmApp) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = start(new Intent());
        c.pause().stop();
        // Moving lastStopTime 16,000 ms back after the stop makes the return look 16 s late, past
        // the 15 s threshold.
        app.lastStopTime -= 16_000;
        c.start().resume();
        assertTrue(app.shouldShowSplash());
        assertEquals(1, (int) SpConfigHelper.getPref("AD_jump_page_num", 0));
        c.pause().stop();
        // This stop and start have no time added, so the gap is near zero: no splash, and the
        // counter stays at 1.
        c.start().resume();
        assertFalse(app.shouldShowSplash());
        assertEquals(1, (int) SpConfigHelper.getPref("AD_jump_page_num", 0));
    }

    @Test
    public void aSharedFileLandsInTheImportInbox() throws Exception {
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(shared.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // A file: Uri to a cache file stands for a file shared from another app.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        MainActivity main = start(send).get();
        // The copy keeps its file name and bytes, and is placed under the app's external "Import"
        // folder.
        File imported = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("Import"), "notes.txt");
        assertEquals("hello", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        assertEquals(ImportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        // The arguments go to setSoftUpdate as they stand; what matters here is that the message
        // text comes back in the dialog.
        server.setSoftUpdate(4, "新版本上线", "http://127.0.0.1/app.apk");
        start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本上线", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        idle(1000);
        // The cancel tap runs after a full second of looper time, and the dialog must still be
        // showing afterwards.
        dialog.findViewById(R.id.tv_cancel).performClick();
        idle(1000);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aHomeTileAsksForStorageThenOpensItsScreen() {
        MainActivity main = start(new Intent()).get();
        tap(main.llTabHome);
        tap(main.homeFragment.getView().findViewById(R.id.ll_container_zoom));
        // no permission yet: the app asks for it
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_write_and_read),
                ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Granted before the tap on the dialog's right button, so that tap finds the storage
        // permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(ask.findViewById(R.id.tv_dialog_right_btn)); // 允许
        // (legacy storage here: no Android/data folder grant is needed)
        assertEquals(FileManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
