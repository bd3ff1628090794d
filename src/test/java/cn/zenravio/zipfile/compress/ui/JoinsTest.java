/*
 * Robolectric tests that drive the app's screens from end to end. Each test starts activities,
 * taps views, and follows the intent each screen fires into the next screen. setUp sends all
 * RxJava and RxAndroid schedulers to trampoline, so background work finishes inside the tap that
 * starts it. It also starts a BackendServer, seeds preferences and grants storage permissions.
 * tearDown pauses, stops and destroys every controller recorded in started, then resets the Rx
 * plugins. The main looper is paused, so tests call idle after each step to let posted work run.
 */
package cn.zenravio.zipfile.compress.ui;

import static cn.zenravio.zipfile.compress.ZipScreensTest.find;
import static cn.zenravio.zipfile.compress.ui.StartShellTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ZipFilePreviewAcivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.data.recover.core.mvp.reccover.zip.ZipRecoverListNewActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.fragment.ZipPageV2Fragment;
import cn.misatix.file.manager.widget.FileManagerPicOpView;
import cn.misatix.imagetotext.module_pic_compress.PicTestSupport;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.BitchResultActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RxBus;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.files.MediaIndex;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
import cn.zenravio.zipfile.compress.ui.other.OnlyLookYzmActivity;
import cn.zenravio.zipfile.compress.ui.other.WelYzmActivity;
import cn.zenravio.zipfile.compress.wxapi.WXEntryActivity;
import cn.zenravio.zipfile.compress.wxapi.WXPayEntryActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Archives tapped in the Unzip tab, in 手机存储 (a password one too), in 最近 and in 压缩包, a new
 * zip shown in the open Zip tab, the way back to the Unzip tab after an unzip, the view-only
 * privacy cover and the WeChat entry screens, from the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinsTest {
    /**
     * Backend started for each test in setUp; the view-only cover test points app.backend.url back
     * at its url() when it ends.
     */
    BackendServer server;
    /**
     * Controllers of every activity a test starts, filled by start() and by tests that build
     * MainActivity themselves, so tearDown can shut each one down.
     */
    List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // Trampoline runs each subscription on the calling thread, so io, computation and
        // new-thread work completes before the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        server = BackendServer.start();
        // Preferences are seeded before any screen is created, so every screen reads these values
        // from its first onCreate.
        SpConfigHelper.putPref("comment_config",
                "{\"function_praise_close\":0,\"function_praise_config\":{\"launch_app_config\":{\"min_num\":1},\"location_config\":[]}}");
        server.setConfig("customer_service", "{\"entry\":[],\"way\":[]}");
        // Privacy is agreed here; the view-only cover test sets this false to reach the consent
        // dialog instead.
        SpConfigHelper.putPref("is_agree_privacy", true);
        SpConfigHelper.putPref("is_show_gudie", false);
        SpConfigHelper.putPref("check_mode", 0);
        SpConfigHelper.putPref("free_uncompress_zip_num", 5);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers the app's package for the current uid, so package manager lookups by uid find
        // this app.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // Adds an external storage directory; archives and media are written under
        // Environment.getExternalStorageDirectory().
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        // Granted up front, so the screens' storage permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // the screens subscribe to the app-wide RxBus: end them
        started.forEach(c -> c.pause().stop().destroy());
        // Restores the default schedulers, so the trampoline handlers do not carry over into other
        // test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points any incoming intent at the screen, whether it is a bare new Intent() or
        // one taken from getNextStartedActivity(). setup() runs create, start and resume, and idle
        // then drains the paused looper before the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        started.add(c);
        idle(1000);
        return c.get();
    }

    @Test
    public void anArchiveTappedInTheUnzipTabIsExtractedIntoTheUnzipFolder() throws Exception {
        // A plain archive in ROOT_PATH holding a.txt with the text "alpha"; see archive().
        File zip = archive(new File(AppConstants.ROOT_PATH, "tapped.zip"), null);
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabUnzip);
        tapRow(main.unzipFragment.getView().findViewById(R.id.recycler_view_file), zip.getName());

        // The unzip screen is built from the intent that the main screen fired on the row tap.
        ComfirUnzipActivity unzip = start(ComfirUnzipActivity.class, shadowOf(main).getNextStartedActivity());
        MainShellTest.tap(unzip.findViewById(R.id.btn_unzip));
        // Confirms the dialog that btn_unzip opens, by tapping its right button.
        confirmHitDialog();
        // find searches the output folder for a.txt; read fails at once if nothing was found.
        assertEquals("alpha", read(find(new File(AppConstants.DEFAULT_OUTPUT_PATH), "a.txt")));
    }

    @Test
    public void aWrongPasswordForATappedArchiveIsReported() throws Exception {
        // Encrypted with AES under the password "right", so the prompt that follows must reject
        // "wrong".
        File zip = archive(new File(AppConstants.ROOT_PATH, "locked.zip"), "right");
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabUnzip);
        tapRow(main.unzipFragment.getView().findViewById(R.id.recycler_view_file), zip.getName());

        ComfirUnzipActivity unzip = start(ComfirUnzipActivity.class, shadowOf(main).getNextStartedActivity());
        MainShellTest.tap(unzip.findViewById(R.id.btn_unzip));
        confirmHitDialog();
        // After the confirm, the latest dialog is the password prompt.
        enter((AlertDialog) ShadowDialog.getLatestDialog(), "wrong");
        assertNotNull(unzip.fileOpenDialog); // the unzip failed, shown with the archive's name
        // Nothing was written into the folder named after the archive.
        assertNull(find(new File(AppConstants.DEFAULT_OUTPUT_PATH, "locked"), "a.txt"));
    }

    @Test
    public void afterAnUnzipOpenedFromAnotherAppTheUnzipTabShows() throws Exception {
        // Placed in Download, outside ROOT_PATH, and opened below through an ACTION_VIEW file uri,
        // as another app would open it.
        File zip = archive(new File(Environment.getExternalStorageDirectory(), "Download/opened.zip"), null);
        // Built directly rather than through start(), so the test keeps the controller and can
        // later pause it and hand it the returning intent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        started.add(running);
        idle(1000);
        // The Zip tab is what shows on first open, so a later switch to the Unzip tab can be seen.
        assertTrue(running.get().zipFragment.isVisible());
        // Sends the main screen to the background before the unzip screen comes up.
        running.pause().stop();
        ComfirUnzipActivity unzip = start(ComfirUnzipActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
        MainShellTest.tap(unzip.findViewById(R.id.btn_unzip));
        confirmHitDialog();
        idle(1000);

        // The unzip screen's next started activity must be the main screen.
        Intent back = shadowOf(unzip).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // the running main screen gets the intent (CLEAR_TOP | SINGLE_TOP) and reads its tab
        running.newIntent(back).restart().resume();
        idle(1000);
        assertTrue(running.get().llTabUnzip.isSelected());
        assertTrue(running.get().unzipFragment.isVisible());
    }

    @Test
    public void aResultScreensBackReachesTheTabItAsksOfARunningMainScreen() throws Exception {
        // Same setup as the test above: a main screen kept by its controller and then
        // backgrounded.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        started.add(running);
        idle(1000);
        // Selecting the Zip tab first means a Home tab after the return can only come from the
        // result screen's intent.
        MainShellTest.tap(running.get().llTabZip);
        running.pause().stop();
        // The result screen gets an empty list of compressed results.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), BitchResultActivity.class)
                .putParcelableArrayListExtra(BitchResultActivity.compressedResultKey, new ArrayList<>());
        BitchResultActivity screen = start(BitchResultActivity.class, result);
        // The navigation bar's left icon is the back action being tested.
        MainShellTest.tap(screen.findViewById(R.id.iv_navigation_bar_left));

        // the running main screen gets the intent (CLEAR_TOP | SINGLE_TOP) and reads its tab: 首页
        running.newIntent(shadowOf(screen).getNextStartedActivity()).restart().resume();
        idle(1000);
        assertTrue(running.get().llTabHome.isSelected());
        assertTrue(running.get().homeFragment.isVisible());
    }

    @Test
    public void anArchiveTappedInPhoneStorageOpensThePreviewOfItsFilesThenTheUnzipScreen() throws Exception {
        // A plain archive at the root of external storage, so it is listed in phone storage.
        File zip = archive(new File(Environment.getExternalStorageDirectory(), "browse.zip"), null);
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabHome);
        // ll_container_zoom on the home page opens FileManagerActivity, the phone storage browser.
        MainShellTest.tap(main.homeFragment.getView().findViewById(R.id.ll_container_zoom));
        FileManagerActivity storage = start(FileManagerActivity.class, shadowOf(main).getNextStartedActivity());
        tapRow(storage.findViewById(R.id.recycler_view_file), zip.getName());

        // An unencrypted archive opens the preview first, not the unzip screen.
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals(ZipFilePreviewAcivity.class.getName(), next.getComponent().getClassName());
        ZipFilePreviewAcivity preview = start(ZipFilePreviewAcivity.class, next);
        // The preview lists the entry written by archive().
        assertTrue(preview.fileAdapter.getData().stream().anyMatch(f -> "a.txt".equals(f.getName())));
        MainShellTest.tap(preview.findViewById(R.id.btn_unzip));
        assertEquals(ComfirUnzipActivity.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureKeptThroughTheAdDialogShowsAtOnceInTheZipTabsPicturePage() throws Exception {
        // findViewsWithText matches by case-insensitive containment, so the padded title must
        // appear within the tab's label.
        ZipPageV2Fragment zip = zipPage("   图片压缩   ");
        File picture = PicTestSupport.jpeg("joins.jpg", 1100, 800);
        // Picture size and free quota are set up through PicTestSupport before the screen opens.
        PicTestSupport.freeQuota("pic", 10, 0);
        AiMultiCompressActivity screen = start(AiMultiCompressActivity.class, new Intent().putStringArrayListExtra(
                AiMultiCompressActivity.PHOTO_INFO_KEY, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        ((EditText) screen.findViewById(R.id.et_size)).setText("1"); // a target it misses
        MainShellTest.tap(screen.findViewById(R.id.mStartCompressTv));
        confirmHitDialog();
        // the ad dialog comes before the results are kept; its 确定 keeps them
        assertNull(screen.resultDialog);
        // The compressed-picture count is still 0, so nothing has been kept yet.
        assertEquals(0, SpConfigHelper.getPref("local_compress_pic_num", 0));
        // The view with id tv_cancel is the dialog's 确定 button, as the next assertion checks.
        TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        assertEquals("确定", sure.getText().toString());
        MainShellTest.tap(sure);
        // The count reaches 1 once the results are kept.
        assertEquals(1, SpConfigHelper.getPref("local_compress_pic_num", 0));
        // Closes the result dialog that appears after keeping.
        MainShellTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_result_close));
        // The Zip tab's picture page, created before compressing, already lists the output, named
        // after the screen's nameText plus ".jpg".
        assertTrue(listed(zip.picCompressFragment.fileAdapter.getData(), screen.nameText.getText() + ".jpg"));
    }

    @Test
    public void aCompressedVideoShowsAtOnceInTheZipTabsVideoPage() throws Exception {
        ZipPageV2Fragment zip = zipPage("   视频压缩   ");
        // The video is written under DCIM/Test on external storage.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Test/joins.mp4");
        video.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH; it renders a 1-second, 320x240, 25 fps test pattern to the
        // file.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25", "-t", "1", "-pix_fmt", "yuv420p", video.getPath()).start();
        // A non-zero exit code means no video was made, so the test stops here.
        assertEquals(0, ffmpeg.waitFor());
        // Robolectric's MediaMetadataRetriever returns only registered metadata, so a bitrate of
        // 800000 is registered for this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        PicTestSupport.freeQuota("video", 5, 0);
        VideoCompressActivity screen = start(VideoCompressActivity.class,
                new Intent().putExtras(VideoCompressActivity.createArgs(video.getPath())));
        MainShellTest.tap(screen.findViewById(R.id.mStartCompressTv));
        confirmHitDialog();
        // Lets the compression finish and its result dialog appear before it is closed.
        idle(1000);
        MainShellTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_result_close));
        // The output name is the screen's tv_name text plus ".mp4".
        String name = ((TextView) screen.findViewById(R.id.tv_name)).getText() + ".mp4";
        assertTrue(listed(zip.videoCompressFragment.fileAdapter.getData(), name));
    }

    @Test
    public void theZipTabsVideoPageStopsHearingLoginsOnceThePagerDropsItsView() throws Exception {
        ZipPageV2Fragment zip = zipPage("   视频压缩   ");
        // Keeps the op view now, because the pager is about to drop the fragment's view.
        FileManagerPicOpView dropped = zip.videoCompressFragment.opView;
        ArrayList<View> found = new ArrayList<>();
        zip.getView().findViewsWithText(found, "   压缩包文件   ", View.FIND_VIEWS_WITH_TEXT);
        MainShellTest.tap(found.get(0)); // two pages away: the pager drops the video page's view
        // The fragment's view is gone, confirming the page was dropped.
        assertNull(zip.videoCompressFragment.getView());
        // A known visibility is set, so any change made by a login handler would show.
        dropped.vip1Icon.setVisibility(View.VISIBLE);
        // Posts on the app-wide RxBus, which the screens subscribe to.
        RxBus.getInstance().post(new LoginEvent());
        idle(1000);
        // The visibility is unchanged, so nothing on the dropped view reacted to the login.
        assertEquals(View.VISIBLE, dropped.vip1Icon.getVisibility());
    }

    @Test
    public void anArchiveTappedInRecentOrInTheArchiveListOpensTheUnzipScreenWithIt() throws Exception {
        File zip = archive(new File(Environment.getExternalStorageDirectory(), "Download/recent.zip"), null);
        // Content resolver queries for the MediaStore authority now reach MediaIndex, which holds
        // this archive.
        MediaIndex.files.add(zip);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaIndex.class));
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabHome);
        MainShellTest.tap(main.homeFragment.getView().findViewById(R.id.ll_container_near)); // 最近
        // The intent fired from 最近 opens OneFragmentActivity.
        Activity recent = start(OneFragmentActivity.class, shadowOf(main).getNextStartedActivity());
        tapText(recent.findViewById(R.id.rv_near), zip.getName());
        assertUnzipScreen(shadowOf(recent).getNextStartedActivity(), zip);

        MainShellTest.tap(main.homeFragment.getView().findViewById(R.id.ll_container_zip)); // 压缩包
        ZipRecoverListNewActivity archives = start(ZipRecoverListNewActivity.class, shadowOf(main).getNextStartedActivity());
        // The archive list scans asynchronously. The test polls scanFinished for up to 100 rounds,
        // each idling and sleeping 100 ms of real time. If the scan does not finish, the tap below
        // fails.
        for (int i = 0; i < 100 && !archives.scanFinished; i++) {
            idle(100);
            Thread.sleep(100);
        }
        tapText(archives.findViewById(R.id.recycler_view), zip.getName());
        assertUnzipScreen(shadowOf(archives).getNextStartedActivity(), zip);
    }

    /**
     * key_unzip_path must be a JSON array holding only the tapped path; for a path p, the expected
     * text is ["p"].
     */
    static void assertUnzipScreen(Intent next, File zip) {
        assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("[\"" + zip.getPath() + "\"]", next.getStringExtra("key_unzip_path"));
    }

    @Test
    public void aPasswordZipTappedInPhoneStorageAsksForItsPassword() throws Exception {
        // Uses ZIP_STANDARD encryption instead of archive()'s AES default.
        File zip = archive(new File(Environment.getExternalStorageDirectory(), "crypto.zip"), "right", EncryptionMethod.ZIP_STANDARD);
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabHome);
        MainShellTest.tap(main.homeFragment.getView().findViewById(R.id.ll_container_zoom));
        FileManagerActivity storage = start(FileManagerActivity.class, shadowOf(main).getNextStartedActivity());
        tapRow(storage.findViewById(R.id.recycler_view_file), zip.getName());

        // Tapping a password archive in phone storage shows a prompt instead of starting a screen.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same dialog is used for all three tries: an empty password and a wrong one each give
        // their own toast.
        assertEquals(storage.getString(R.string.toast_password_empty), enter(ask, ""));
        assertEquals(storage.getString(R.string.psd_error_can_not_preview), enter(ask, "wrong"));
        enter(ask, "right");
        // The right password opens the preview, which lists a.txt.
        ZipFilePreviewAcivity preview = start(ZipFilePreviewAcivity.class, shadowOf(storage).getNextStartedActivity());
        assertTrue(listed(preview.fileAdapter.getData(), "a.txt"));
    }

    /** Types the password into the dialog and confirms it; the toast shown then. */
    static String enter(AlertDialog ask, String password) {
        // Clears earlier toasts, so the returned text comes from this attempt, or is null if none
        // was shown.
        ShadowToast.reset();
        // findEdit takes the first EditText in the dialog's view tree.
        findEdit(ask.getWindow().getDecorView()).setText(password);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aZipMadeWhileTheZipTabIsOpenIsListedAtOnce() throws Exception {
        ZipPageV2Fragment zip = zipPage("   压缩包文件   ");
        File made = new File(Environment.getExternalStorageDirectory(), "Download/made.txt");
        made.getParentFile().mkdirs();
        Files.write(made.toPath(), "made".getBytes(StandardCharsets.UTF_8));
        // Seeds free_compress_zip_num, as setUp does for free_uncompress_zip_num.
        SpConfigHelper.putPref("free_compress_zip_num", 5);
        ComfirZipActivity screen = start(ComfirZipActivity.class, new Intent().putExtras(
                ComfirZipActivity.buildArguments(Collections.singletonList(made.getPath()))));
        MainShellTest.tap(screen.findViewById(R.id.btn_zip));
        confirmHitDialog();
        // The Zip tab page opened before compressing lists "<zipName>.zip" without being reopened.
        assertTrue(listed(zip.zipListFragment.fileAdapter.getData(), screen.zipName + ".zip"));
    }

    /** The main screen's Zip tab, on the page with this title. */
    ZipPageV2Fragment zipPage(String title) {
        // Each call starts a fresh main screen.
        MainActivity main = start(MainActivity.class, new Intent());
        MainShellTest.tap(main.llTabZip);
        ArrayList<View> found = new ArrayList<>();
        main.zipFragment.getView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view whose text contains the title.
        MainShellTest.tap(found.get(0));
        // Returns the fragment itself, so later checks read its pages after other screens have
        // acted.
        return main.zipFragment;
    }

    static boolean listed(List<FileBean> rows, String name) {
        // Exact name match against each row's FileBean name.
        return rows.stream().anyMatch(f -> name.equals(f.getName()));
    }

    @Test
    public void theViewOnlyCoverCallsNoBackendBeforeConsent() throws Exception {
        // Without consent, the welcome screen shows the consent dialog.
        SpConfigHelper.putPref("is_agree_privacy", false);
        AtomicInteger calls = new AtomicInteger();
        List<String> paths = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, read back below through getAddress().
        HttpServer counter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        counter.createContext("/", exchange -> {
            calls.incrementAndGet();
            paths.add(exchange.getRequestURI().toString());
            // Counts and records each request, then answers 500 with no body (length -1).
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        counter.start();
        // Points the app's backend at the counting server for this test only; finally restores the
        // shared server's url.
        System.setProperty("app.backend.url", "http://127.0.0.1:" + counter.getAddress().getPort() + "/");
        try {
            WelYzmActivity welcome = start(WelYzmActivity.class, new Intent());
            // 查看详情 in the consent dialog leads to the view-only cover.
            StartShellTest.tap(ShadowDialog.getLatestDialog(), R.id.tv_detail); // 查看详情
            OnlyLookYzmActivity cover = start(OnlyLookYzmActivity.class, shadowOf(welcome).getNextStartedActivity());
            idle(2000);
            assertTrue(cover.homeLayout.getVisibility() == View.VISIBLE || cover.unzipLayout.getVisibility() == View.VISIBLE);
            // The recorded paths are the failure message, so a failure shows which calls were
            // made.
            assertEquals(paths.toString(), 0, calls.get());
            // No service was started either.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            counter.stop(0);
            System.setProperty("app.backend.url", server.url());
        }
    }

    @Test
    public void bothWeChatEntryScreensAreDeclared() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> screen : new Class<?>[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
            // resolveActivity returns null for an activity the manifest does not declare; the
            // class name is the failure message.
            assertNotNull(screen.getName(), pm.resolveActivity(intent, 0));
        }
    }

    /** Taps the list row that shows this file name, as the user does. */
    static void tapRow(RecyclerView list, String name) {
        // Lays the list out at 1080x1920 so it creates and binds view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int position = -1;
        // Scans every row, so when a name appears twice, the last match wins.
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((FileBean) rows.get(i)).getName())) {
                position = i;
            }
        }
        assertTrue(name + " listed", position >= 0);
        // Scrolls to the row and lays out again, so the holder at that position is bound before it
        // is tapped.
        list.scrollToPosition(position);
        list.layout(0, 0, 1080, 1920);
        MainShellTest.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the list row that shows this text, as the user does. */
    static void tapText(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains the given text, ignoring case; the first is used.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // The text sits in a child view, so the loop climbs parents until it reaches the view that
        // holds the click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        MainShellTest.tap(row);
    }

    static void confirmHitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_dialog_right_btn is the confirming button of the app's dialogs in these flows.
        MainShellTest.tap(dialog.findViewById(R.id.tv_dialog_right_btn));
    }

    static File archive(File zip, String password) throws Exception {
        // Defaults to AES; the password is ignored when it is null.
        return archive(zip, password, EncryptionMethod.AES);
    }

    static File archive(File zip, String password, EncryptionMethod method) throws Exception {
        // a.txt is rewritten with "alpha" on each call, in Download/in, and added as the archive's
        // only file.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/in");
        dir.mkdirs();
        zip.getParentFile().mkdirs();
        File a = new File(dir, "a.txt");
        Files.write(a.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        // A null password gives a plain archive; otherwise the file is encrypted with the given
        // method.
        if (password == null) {
            new ZipFile(zip).addFiles(Collections.singletonList(a));
        } else {
            ZipParameters params = new ZipParameters();
            params.setEncryptFiles(true);
            params.setEncryptionMethod(method);
            new ZipFile(zip, password.toCharArray()).addFiles(Collections.singletonList(a), params);
        }
        return zip;
    }

    static EditText findEdit(View view) {
        // Depth-first search: returns the first EditText found, or null if the tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String read(File file) throws Exception {
        // Fails with an assertion when find returned null, instead of a NullPointerException.
        assertNotNull(file);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
