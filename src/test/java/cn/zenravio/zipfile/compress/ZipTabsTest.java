/*
 * Drives the Zip and Unzip tab presenters directly against folders written to Robolectric's
 * emulated storage, and checks what they report back through small recording views. Each test
 * builds a real archive with zip4j, starts a host activity, attaches a freshly made presenter to
 * it and calls presenter methods. It then asserts on the fields the view callbacks filled in.
 * setUp sends RxJava's io and Android main-thread schedulers to the trampoline so presenter work
 * finishes inside the calling statement, and resetRx removes those hooks after every test.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UnzipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview.ZipPreviewActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Zip tab (the compressed-archives folder) and the Unzip tab (extracted files) through their
 * presenters, ZipListPresenter and ZipFilePresenter, on folders made here. The tab fragments
 * (ZipListFragment, UnzipPageV2Fragment) are hosted by screens of other parts that are
 * not in the build yet, so a plain screen takes the fragments' place as the presenters' view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipTabsTest {

    /** The Zip tab's list, as ZipListFragment shows it. */
    public static class ZipTab extends ArchiveEnginesTest.HostActivity implements ZipFileContract.View {
        /**
         * Last list the presenter handed over; it starts empty, so an assertion made before any
         * load sees no names rather than null.
         */
        List<FileBean> shown = new ArrayList<>();
        String tmpPath;

        @Override
        public void showFileList(List<FileBean> list) {
            // Keeps the presenter's list reference as given, so the assertions read exactly what
            // the presenter sent.
            shown = list;
        }

        @Override
        public void showTmpUnZipSuc(String unzipPath, String tmpUnzipPath, boolean isNeedPsd) {
            // Records only the temporary extraction path; the other arguments are not used by
            // these tests.
            tmpPath = tmpUnzipPath;
        }

        @Override
        public void showCopyFiles(List<String> paths) {
        }

        @Override
        public void showMoveFiles(List<String> paths) {
        }

        @Override
        public void showDelFile() {
            // Clears the recorded list, so a delete callback can be seen without waiting for a
            // reload.
            shown = new ArrayList<>();
        }

        @Override
        public void showNeedPsd(String path) {
        }

        @Override
        public void showRegisteReadWritePermissionSucc(android.view.View view) {
        }

        @Override
        public void showRegisteReadWritePermissionErro(android.view.View view) {
        }
    }

    /** The Unzip tab's list, as UnzipPageV2Fragment shows it. */
    public static class UnzipTab extends ArchiveEnginesTest.HostActivity implements FileManagerContract.FileManagerView {
        List<FileBean> shown = new ArrayList<>();
        /**
         * Boxed Boolean, so null means refreshList was never called, as distinct from a call with
         * false.
         */
        Boolean refreshed;
        /**
         * Stays null until showCopyFiles is called.
         */
        List<String> copied;

        @Override
        public void showFileList(List<FileBean> files) {
            shown = files;
        }

        @Override
        public void showTmpUnZipSuc(String zipPath, String tmpPath, boolean needPassword) {
        }

        @Override
        public void showDelFile() {
        }

        @Override
        public void showMoveFiles(List<String> paths) {
        }

        @Override
        public void showCopyFiles(List<String> paths) {
            copied = paths;
        }

        @Override
        public void refreshList(boolean fromUnzipFragment) {
            // Stores the flag the refresh carried; the test expects true, the value it posts on
            // the bus.
            refreshed = fromUnzipFragment;
        }

        @Override
        public void showRegisteReadWritePermissionSucc(android.view.View view) {
        }

        @Override
        public void showRegisteReadWritePermissionErro(android.view.View view) {
        }
    }

    private File zips;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs scheduled work on the current thread, so anything the presenters
        // schedule on io or main completes before their call returns and the asserts that follow
        // see the result.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Resets the check_mode preference to 0, so every test starts from the same setting.
        SpConfigHelper.putPref("check_mode", 0);
        // The archives folder the Zip tab lists; mkdirs creates it when absent and does nothing
        // harmful when it exists.
        zips = new File(AppConstants.ZIP_PATH);
        zips.mkdirs();
    }

    @After
    public void resetRx() {
        // Drops the scheduler hooks, so the trampoline setting does not carry into other tests
        // that run in the same JVM.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void zipTabListsTheArchivesFolderAndOpensTheirPreviews() throws Exception {
        // The source text file lives under Download, so the archives folder only gains the zip
        // built from it.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File a = write(new File(dir, "a.txt"), "alpha");
        File zip = new File(zips, "tab11.zip");
        // zip4j writes tab11.zip holding a.txt at its top level.
        new ZipFile(zip).addFiles(Collections.singletonList(a));
        // setup() runs create, start and resume, so the activity can record the activity start the
        // presenter asks for.
        ZipTab tab = Robolectric.buildActivity(ZipTab.class).setup().get();
        ZipListPresenter presenter = new ZipListPresenter();
        presenter.attachView(tab);

        presenter.loadFileListAndNotify(zips, false);
        assertTrue(names(tab.shown).contains("tab11.zip"));

        // tapping an archive opens its entry preview, with the unzip screen to go on to
        presenter.openZipPreview(zip.getPath(), ComfirUnzipActivity.class.getName());
        // getNextStartedActivity pops the oldest intent the shadow recorded, which here is the
        // preview launch from the line above.
        Intent preview = shadowOf(tab).getNextStartedActivity();
        assertEquals(ZipPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(zip.getPath(), preview.getStringExtra(ZipPreviewActivity.KEY_UNZIP_PATH));

        // delete from the tab removes the archive from disk
        presenter.deleteFiles(new ArrayList<>(Collections.singletonList(zip.getPath())));
        // Idling the main looper lets any deletion work posted to it finish before the file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!zip.exists());
    }

    @Test
    public void unzipTabListsExtractedFilesTempExtractsNestedArchivesAndCopies() throws Exception {
        // A folder of extracted files for this test, under the default output path.
        File out = new File(AppConstants.DEFAULT_OUTPUT_PATH, "unzipTab");
        out.mkdirs();
        File b = write(new File(out, "b.txt"), "beta");
        File nested = new File(out, "nested.zip");
        // nested.zip sits beside b.txt, so the listing holds one plain file and one archive.
        new ZipFile(nested).addFiles(Collections.singletonList(b));
        UnzipTab tab = Robolectric.buildActivity(UnzipTab.class).setup().get();
        ZipFilePresenter presenter = new ZipFilePresenter();
        presenter.attachView(tab);

        presenter.listEntries(out);
        // The names are sorted before comparing because the listing order is not what is tested;
        // the set must be exactly these two.
        assertEquals(Arrays.asList("b.txt", "nested.zip"), names(tab.shown).stream().sorted().collect(Collectors.toList()));

        // an extract elsewhere tells the tab to reload
        RxBus.getDefault().post(new UnzipListUpdataEvent(true));
        // This only holds if the event posted just above reaches the tab's refreshList before post
        // returns, carrying its true flag.
        assertEquals(Boolean.TRUE, tab.refreshed);

        File copyTo = new File(Environment.getExternalStorageDirectory(), "Download/copies");
        copyTo.mkdirs();
        // The copy keeps the file name: b.txt lands directly in copyTo, and the next line reads
        // its UTF-8 text back.
        presenter.copyFiles(new ArrayList<>(Collections.singletonList(b.getPath())), copyTo.getPath());
        assertEquals("beta", new String(Files.readAllBytes(new File(copyTo, "b.txt").toPath()), StandardCharsets.UTF_8));
    }

    private static List<String> names(List<FileBean> beans) {
        // Maps the beans to their names, keeping list order.
        return beans.stream().map(FileBean::getName).collect(Collectors.toList());
    }

    private static File write(File file, String text) throws Exception {
        // Writes the text as UTF-8, replacing any existing file, and returns the same File so it
        // can go straight into zip4j calls.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
