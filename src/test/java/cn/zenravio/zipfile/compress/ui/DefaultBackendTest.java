/*
 * Robolectric tests that drive the app from its launcher against a locally started BackendServer,
 * with no seeded preferences. setUp hands a TestScheduler to every computation-scheduler request,
 * so the welcome screen's timers fire only when startApp advances that clock. Once the main screen
 * is reached, startApp switches computation work to the trampoline scheduler, so the later screens
 * run their timed work at once. Every activity built is recorded in `started` so that tearDown can
 * end it. The helpers tap, idle, texts and the two paths overloads carry the timing, click and
 * path plumbing that the tests share.
 */
package cn.zenravio.zipfile.compress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.ScanFilePathBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.imagetotext.module_pic_compress.PicTestSupport;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.AiMultiCompressActivity;
import cn.misatix.imagetotext.module_pic_compress.ui.activity.VideoCompressActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.AppSettings;
import cn.zenravio.zipfile.compress.FileTypeUtils;
import cn.zenravio.zipfile.compress.JsonUtils;
import cn.zenravio.zipfile.compress.PathConstants;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.main.activity.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The backend replacement with no seeding, as a new user meets it: the app's start stores the
 * server's config, then a free user zips, unzips, and compresses a picture and a video once each.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DefaultBackendTest {
    /**
     * Returned for every computation scheduler until startApp replaces it, so delayed computation
     * work runs only on advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Every controller built here, including the welcome screen's, so tearDown can pause, stop and
     * destroy each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        PicTestSupport.syncRx();
        // Installed after syncRx, so this handler is the one in force for computation whatever
        // syncRx sets.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Maps the test process's uid to the app's package, so package lookups by the calling uid
        // find this app.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Adds an "emulated" external storage directory to the shadow environment for the file
        // screens to use.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
    }

    @After
    public void tearDown() {
        // the screens subscribe to the app-wide RxBus: end them, or later tests get their toasts
        started.forEach(c -> c.pause().stop().destroy());
        // The plugin handlers are static, so they are cleared here; otherwise this class's clock
        // and trampoline would stay in force for later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void freeUserZipsUnzipsAndCompressesAPictureAndAVideoOnceEach() throws Exception {
        // startApp leaves computation on the trampoline, so every screen below runs its timed work
        // during the taps.
        startApp();
        assertFalse(AppSettings.isCheckModeOn());
        // mkdirs' result is ignored; a folder left by an earlier run is fine because the file
        // write below overwrites first.txt.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/in");
        dir.mkdirs();
        File a = new File(dir, "first.txt");
        Files.write(a.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));

        ComfirZipActivity zip = open(ComfirZipActivity.class, new Intent().putExtras(ComfirZipActivity.buildArguments(paths(a))));
        tap(zip.findViewById(R.id.btn_zip));
        PicTestSupport.confirmHitDialog();
        // The zip is judged twice: by its success toast, and by the screen having queued
        // MainActivity as its next start.
        assertEquals("压缩成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(zip).getNextStartedActivity().getComponent().getClassName());
        // The name is joined by plain concatenation, so the archive lands inside ZIP_SAVE_PATH
        // only if that path ends in a separator.
        File archive = new File(AppConstants.ZIP_SAVE_PATH + zip.zipName + ".zip");
        assertTrue(archive.isFile());

        // The unzip screen takes its archive list as a JSON array of paths, here the single
        // archive the zip step just produced.
        ComfirUnzipActivity unzip = open(ComfirUnzipActivity.class, new Intent()
                .putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, JsonUtils.toJson(paths(archive)))
                .putExtra(ComfirUnzipActivity.KEY_TMP_UNZIP_PATH, ""));
        tap(unzip.findViewById(R.id.btn_unzip));
        PicTestSupport.confirmHitDialog();
        assertEquals("已解压成功", ShadowToast.getTextOfLatestToast());
        // The toast is checked first; the start of MainActivity is looked for only after the main
        // looper runs 300 ms further.
        idle(300);
        assertEquals(MainActivity.class.getName(), shadowOf(unzip).getNextStartedActivity().getComponent().getClassName());

        // A 1200×900 picture; the common compress option is picked by a direct click before the
        // guarded tap on start.
        File picture = PicTestSupport.jpeg("p.jpg", 1200, 900);
        AiMultiCompressActivity pic = open(AiMultiCompressActivity.class, new Intent()
                .putStringArrayListExtra(AiMultiCompressActivity.PHOTO_INFO_KEY, paths(picture)));
        pic.findViewById(R.id.mCommonCompressRb).performClick();
        tap(pic.findViewById(R.id.mStartCompressTv));
        PicTestSupport.confirmHitDialog();
        // texts gathers every TextView in the result dialog; the success line carries the count,
        // one here for the one picture.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("照片压缩成功(共1张)"));

        File video = new File(dir, "clip.mp4");
        // Makes a real 1 s, 640×480, 25 fps test-pattern clip with the ffmpeg binary on the PATH.
        // -y overwrites a clip left by an earlier run, and -v error limits what it prints. Its
        // output is merged into one stream and is never read.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=640x480:rate=25", "-t", "1", "-pix_fmt", "yuv420p", video.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit means there is no clip, so the test stops here rather than at the video
        // screen.
        assertEquals(0, ffmpeg.waitFor());
        // Robolectric does not read the clip itself, so the bitrate the video screen asks for is
        // registered for this path: 800000 bits per second.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()),
                MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        VideoCompressActivity clip = open(VideoCompressActivity.class, new Intent().putExtras(VideoCompressActivity.createArgs(video.getPath())));
        tap(clip.findViewById(R.id.mStartCompressTv));
        PicTestSupport.confirmHitDialog();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("视频压缩成功"));
    }

    @Test
    public void pictureTargetSizeEndsWithAFileOfTheAskedSize() throws Exception {
        // As in the first test, startApp stores the server's config and leaves computation work on
        // the trampoline.
        startApp();
        // under 1 MB and 1024 px: the server re-encodes the uploaded picture
        File picture = PicTestSupport.jpeg("t.jpg", 900, 700);
        AiMultiCompressActivity pic = open(AiMultiCompressActivity.class, new Intent()
                .putStringArrayListExtra(AiMultiCompressActivity.PHOTO_INFO_KEY, paths(picture)));
        ((EditText) pic.findViewById(R.id.et_size)).setText("30");
        tap(pic.findViewById(R.id.mStartCompressTv));
        PicTestSupport.confirmHitDialog();

        // The output name is whatever the screen's nameText shows, with ".jpg" appended to
        // PathConstants.OUTPUT_DIR.
        File copy = new File(PathConstants.OUTPUT_DIR + pic.nameText.getText() + ".jpg");
        // The byte count is the failure message. An empty or missing file (length 0) fails, as
        // does anything of 30720 bytes or more.
        assertTrue(copy.length() + " bytes", copy.length() > 0 && copy.length() < 30 * 1024);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("照片压缩成功(共1张)"));
    }

    @Test
    public void scanPathsOfTheServerOrOfTheAssetFillEveryCategory() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        startApp();
        // The stored paths are prefixed with the external storage root, so the server's entries
        // come back as root + "/DCIM" and root + "/Pictures".
        assertEquals(Arrays.asList(root + "/DCIM", root + "/Pictures"), paths("img", "scan_can_export"));
        assertEquals(Collections.singletonList(root + "/Download/Quark"), paths("kuake_file", "scan_all"));

        // no network: the welcome screen falls back on assets/scanfilepath.txt
        String url = System.getProperty("app.backend.url");
        // Port 1 on the loopback address has nothing listening, so the welcome screen's config
        // request fails at once.
        System.setProperty("app.backend.url", "http://127.0.0.1:1/");
        // The finally block puts the URL back even if setup throws, so later tests reach the
        // server again.
        try {
            started.add(Robolectric.buildActivity(WelYzmActivity.class).setup());
        } finally {
            System.setProperty("app.backend.url", url);
        }
        // Read directly rather than through paths(String, String): an empty list is the expected
        // answer, and the polling helper would spend its whole five seconds waiting for one to
        // fill.
        assertEquals(Collections.emptyList(), FileTypeUtils.queryPaths("img", "scan_all"));
        assertEquals(Collections.singletonList(root + "/Download/Quark"), paths("kuake_file", "scan_all"));
    }

    /** The stored paths once the insert thread has stored some (it runs on its own). */
    private static List<String> paths(String type, String childType) throws InterruptedException {
        List<String> paths = FileTypeUtils.queryPaths(type, childType);
        // Polls at most 100 times, 50 ms apart (about 5 s). It gives back whatever it read last,
        // possibly empty, and leaves failing to the caller.
        for (int i = 0; i < 100 && paths.isEmpty(); i++) {
            Thread.sleep(50);
            paths = FileTypeUtils.queryPaths(type, childType);
        }
        return paths;
    }

    /** The launcher's welcome screen, consent, then the main screen with its guide tapped away. */
    private void startApp() throws InterruptedException {
        // Consent is taken from the privacy dialog that the first second of looper time shows.
        // Advancing the clock by 1 s fires the welcome screen's computation-scheduled step, and 2
        // s more of looper time lets it start MainActivity.
        ActivityController<WelYzmActivity> controller = Robolectric.buildActivity(WelYzmActivity.class).setup();
        started.add(controller);
        WelYzmActivity welcome = controller.get();
        idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(2000);
        // The welcome screen's queued intent is opened as the main screen; open re-points it at
        // MainActivity.
        MainActivity main = open(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        idle(1000);
        tap(main.findViewById(R.id.iv_guide));
        // the scan paths are stored on a thread of their own: let it end (kuake_file comes last)
        assertFalse(paths("kuake_file", "scan_all").isEmpty());
        // Proof that the server's config was stored: the praise config is present and the free zip
        // count is positive.
        assertTrue(AppSettings.getCommentConfig().getFunction_praise_config() != null);
        assertTrue((int) SpConfigHelper.getPref("free_compress_zip_num", 0) > 0);
        // From here on, computation work runs at once on the calling thread; the clock is never
        // advanced again.
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass overwrites any component the intent carries, so an intent taken from
        // getNextStartedActivity works too. setup takes the screen through create, start, resume
        // and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        started.add(controller);
        return controller.get();
    }

    /** A tap past the screens' 300 ms double-tap guards (they read the wall clock). */
    private static void tap(View view) {
        // The 1 s idle runs pending looper work first. The 310 ms real sleep passes the 300 ms
        // guard, because idleFor moves only the looper's clock and not the wall clock. The last
        // idle lets the work posted by the click finish.
        idle(1000);
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // Wrapped as an AssertionError because this static helper declares no checked
            // exceptions.
            throw new AssertionError(e);
        }
        view.performClick();
        idle(1000);
    }

    private static void idle(long ms) {
        // In PAUSED looper mode, posted main-thread work runs only here, up to ms of shadow time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Built as an ArrayList because putStringArrayListExtra and buildArguments take that type.
     */
    private static ArrayList<String> paths(File... files) {
        ArrayList<String> list = new ArrayList<>();
        for (File file : files) {
            list.add(file.getPath());
        }
        return list;
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Starts from the dialog window's decor view, so titles, buttons and every nested text are
        // searched.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A depth-first walk that records a view's own text before its children's. Buttons and
     * EditTexts count too, since they extend TextView.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void serverScanPathsWithoutSomeListStillStoreTheOthers() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        // the server's config for a category can leave out some of its scan lists
        FileTypeUtils.resetScanPaths(JsonUtils.fromJson("{\"kuake_file\":{\"scan_qq\":[\"/Download/Quark\"]}}",
                ScanFilePathBean.class));
        assertEquals(Collections.singletonList(root + "/Download/Quark"), paths("kuake_file", "scan_qq"));
    }
}
