/*
 * Robolectric tests that call the share, open and preview helpers from a host activity and read
 * back the intents they start: each target screen's class, action, MIME type, content URIs and
 * extras. Each test writes real files under the emulated external storage with write(), runs a
 * helper against the host built in setUp, and then takes the started intents in launch order with
 * next(). Before each test RxJava's io and main schedulers are swapped for trampoline, and they
 * are reset after it. One test builds the image pager from the launched intent, and another checks
 * that a destroyed screen can be garbage-collected once its file-detail dialog is dismissed.
 */
package cn.zenravio.zipfile.compress.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity;
import cn.misatix.file.manager.ui.activity.WifiImportActivity;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.FilePreviewUtils;
import cn.zenravio.zipfile.compress.FileTaskLauncher;
import cn.zenravio.zipfile.compress.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Share, open and preview, and the launchers of the archive finder, the photo recovery and an
 * app's file list: what each helper starts, and with which extras. The keys are the ones the target screens read from getIntent().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAndLaunchTest {

    /**
     * Runs once for the class and reuses FileBrowserTest's codec loading before any test here
     * builds the image pager.
     */
    @BeforeClass
    public static void loadImageCodecs() {
        FileBrowserTest.loadImageCodecs();
    }

    /**
     * Authority that every shared content URI must carry; assertSharedUri compares each URI
     * against it.
     */
    private static final String AUTHORITY = "cn.zenravio.zipfile.compress.fileprovider";
    /**
     * Package prefix of the preview and recovery list screens; tests append a sub-package and
     * class name, e.g. RECOVER + "zip.ZipRecoverListNewActivity", and compare the result with the
     * started component's class name.
     */
    private static final String RECOVER = "cn.misatix.data.recover.core.mvp.reccover.";

    /**
     * Activity that is passed to every helper; its shadow records the activities and services it
     * starts, and next() and setUp read that record.
     */
    private WifiImportActivity host;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static map; every test has its own
        // storage folders, so the roots of an earlier test must not be reused.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access has to be opened before the static read below.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Trampoline runs scheduled work on the calling thread at once, so anything a helper hands
        // to the io or main scheduler has finished when the call returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Any BaseActivity hosts the helpers; the Wi-Fi screen needs nothing from outside.
        host = Robolectric.buildActivity(WifiImportActivity.class).setup().get();
        // Each call removes one queued service intent, and the loop ends when the queue is empty,
        // so later checks start from a clean record.
        while (shadowOf(host).getNextStartedService() != null) {
            // the screen's own server start is not what these tests look at
        }
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so that the trampoline handlers do not carry over into
        // other tests run in the same process.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Creates dir under external storage if needed, fills name with the given count of zero bytes
     * and sets its modified time in milliseconds; passing 0 for bytes gives an empty file, which
     * the pager test relies on.
     */
    private static File write(String dir, String name, int bytes, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // The time is set only after the stream is closed, so that the write cannot overwrite it.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Takes the oldest activity intent the host has started and fails if there is none; each call
     * consumes one, so a test that launches several screens checks them in launch order.
     */
    private Intent next() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /**
     * Only the last path segment is compared, not the folder mapping in front of it.
     */
    private static void assertSharedUri(Uri uri, File file) {
        assertEquals("content", uri.getScheme());
        assertEquals(AUTHORITY, uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/" + file.getName()));
    }

    @Test
    public void shareSendsAllFilesAsProviderUrisThroughTheChooser() throws Exception {
        File a = write("Download", "a.pdf", 10, 1000);
        File b = write("Download", "b.zip", 10, 1000);

        // Two files go through the multi-file path, which is expected to wrap an
        // ACTION_SEND_MULTIPLE intent inside a chooser.
        FileOpenUtils.openFiles(host, Arrays.asList(a, b));

        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The read grant lets the receiving app open the content URIs.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The URIs must keep the order of the input list: a first, then b.
        assertEquals(2, uris.size());
        assertSharedUri(uris.get(0), a);
        assertSharedUri(uris.get(1), b);
    }

    @Test
    public void otherFilesOpenInAnotherAppWithTheirType() throws Exception {
        File pdf = write("Download", "report.pdf", 10, 1000);

        FileOpenUtils.openFile(host, pdf);

        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A .pdf file is expected to carry application/pdf as its type.
        assertEquals("application/pdf", view.getType());
        assertSharedUri(view.getData(), pdf);
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void previewFileSendsImagesAndVideosToThePreviewScreensAndTheRestOutside() throws Exception {
        // These two paths are never written to disk, so the choice of screen here depends only on
        // the path; the .mp4 screen reads differently named keys than the image screen.
        FilePreviewUtils.previewFile(host, "/sdcard/DCIM/a.jpg", 1);
        Intent image = next();
        assertEquals(RECOVER + "photopreview.PhotoPreviewNewActivity", image.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", image.getStringExtra("key_path"));
        assertEquals(1, image.getIntExtra("key_type", -1));

        FilePreviewUtils.previewFile(host, "/sdcard/DCIM/b.mp4", 1);
        Intent video = next();
        assertEquals(RECOVER + "videopreview.VideoPreviewNewActivity", video.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/b.mp4", video.getStringExtra("key_for_path"));
        assertEquals(1, video.getIntExtra("key_for_type", -1));

        // Unlike the two paths above, this one is a real file, and it ends at the system chooser
        // rather than a preview screen.
        File doc = write("Documents", "c.docx", 10, 1000);
        FilePreviewUtils.previewFile(host, doc.getPath(), 1);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }

    @Test
    public void listLaunchersCarryTheExtrasTheListScreensRead() {
        List<String> paths = Arrays.asList("/storage/emulated/0/Download/");

        // Arguments map in order onto the extras checked below: paths, title, type 2, dark true,
        // show-from false, file type 4, source type 1, unzip true.
        FilePreviewUtils.openFileSelector(host, paths, "选择压缩包", 2, true, false, 4, 1, true);
        Intent archives = next();
        assertEquals(RECOVER + "zip.ZipRecoverListNewActivity", archives.getComponent().getClassName());
        Bundle extras = archives.getExtras();
        assertEquals(paths, extras.getSerializable("key_for_paths"));
        assertEquals("选择压缩包", extras.getString("key_title"));
        assertEquals(2, extras.getInt("key_type"));
        assertTrue(extras.getBoolean("key_for_dark"));
        assertFalse(extras.getBoolean("key_show_from"));
        assertEquals(4, extras.getInt("key_file_type"));
        assertEquals(1, extras.getInt("key_source_type"));
        assertTrue(extras.getBoolean("key_for_isunzip"));

        // For the photo launcher only the target class, title and file type are checked; the
        // launchers after it are checked only by target class.
        FilePreviewUtils.startImageDeepScan(host, new ArrayList<>(), "图片", 1, false, true, 1, 2);
        Intent photos = next();
        assertEquals(RECOVER + "photo.PhotoRecoverListNewActivity", photos.getComponent().getClassName());
        assertEquals("图片", photos.getExtras().getString("key_title"));
        assertEquals(1, photos.getExtras().getInt("key_file_type"));

        FilePreviewUtils.startVideoDeepScan(host, new ArrayList<>(), "视频", 1, false, true, 2, 2);
        assertEquals(RECOVER + "video.VideoRecoverListNewActivity", next().getComponent().getClassName());

        FilePreviewUtils.startDocumentSearch(host, new ArrayList<>(), "文档", 1, false, true, 3, 2);
        assertEquals(RECOVER + "document.DocRecoverListNewActivity", next().getComponent().getClassName());

        FilePreviewUtils.startAudioSearch(host, new ArrayList<>(), "音频", 1, false, true, 3, 2);
        assertEquals(RECOVER + "aduio.AudioRecoverListNewActivity", next().getComponent().getClassName());

        List<String> wechat = Arrays.asList("/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download/");
        // An app's file list takes its file and child types as strings, so they are read back with
        // getString rather than getInt.
        FilePreviewUtils.openAppFiles(host, wechat, "微信", 1, "wx", "clear_all");
        Intent app = next();
        assertEquals(RECOVER + "all.AllRecoverListNewActivity", app.getComponent().getClassName());
        assertEquals(wechat, app.getExtras().getSerializable("key_for_paths"));
        assertEquals("wx", app.getExtras().getString("key_file_type"));
        assertEquals("clear_all", app.getExtras().getString("key_child_type"));
    }

    @Test
    public void imagePagerShowsTheReadableImagesOfTheFolderAtTheTappedOne() throws Exception {
        // The times make a.jpg newer than b.png, and notes.txt and empty.jpg are newer still, so
        // those two would lead the list if they were not filtered out.
        File a = write("DCIM/Trip", "a.jpg", 64, 2_000_000L);
        File b = write("DCIM/Trip", "b.png", 64, 1_000_000L);
        write("DCIM/Trip", "notes.txt", 64, 3_000_000L);
        write("DCIM/Trip", "empty.jpg", 0, 4_000_000L);
        FileBean tapped = new FileBean();
        tapped.setName(b.getName());
        tapped.setPath(b.getPath());
        tapped.setItemType(2);

        // The third argument is only checked to come back unchanged under
        // ImagePreviewActivity.keyFromType.
        FileOpenUtils.openImage(host, tapped, 111);
        Intent intent = next();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(111, intent.getIntExtra(ImagePreviewActivity.keyFromType, -1));

        // The pager is started from the exact intent the helper produced, so it sees only what the
        // helper put into that intent.
        ImagePreviewActivity pager = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // Runs any work the pager posted to the main looper before the checks read its state.
        ShadowLooper.idleMainLooper();

        // Newest first: a.jpg, then b.png; the text file and the empty picture are left out.
        assertEquals(2, pager.fileList.size());
        assertEquals(a.getPath(), pager.fileList.get(0).getPath());
        // b.png is second in newest-first order, so the pager opens at index 1 and the counter
        // reads 2/2, which is position plus one over the list size.
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aClosedScreenIsNotKeptByItsFileDetailDialog() throws Exception {
        // A separate screen is used instead of host so that this test can destroy it and then
        // check that it is released.
        ActivityController<WifiImportActivity> screen = Robolectric.buildActivity(WifiImportActivity.class).setup();
        FileBean file = new FileBean();
        file.setName("a.mp3");
        file.setPath(write("Music", "a.mp3", 10, 1000).getPath());
        // An .mp3 file is expected to open a dialog, which is dismissed at once; the rest of the
        // test checks that nothing left behind still holds the activity.
        FileTaskLauncher.dispatchFile(screen.get(), file);
        ShadowDialog.getLatestDialog().dismiss();
        screen.pause().stop().destroy();
        WeakReference<WifiImportActivity> closed = new WeakReference<>(screen.get());
        // Clearing the controller and resetting the shadow dialogs removes the test's own strong
        // paths to the activity, leaving only the weak reference.
        screen = null;
        ShadowLooper.idleMainLooper();
        ShadowDialog.reset();
        // A GC call is only a request, so it is repeated up to 20 times, 50 ms apart (about one
        // second), and the loop stops as soon as the activity has been collected.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }
}
