/*
 * Opens the app-file list screen in Robolectric over a temporary folder and checks two things:
 * which files it lists, and how it turns a progress event into a percentage. The @Before method
 * grants the all-files app op and registers an external dir before any screen is built, and both
 * tests run under that access. openFileList then builds the activity, and RecoverScanTest.waitFor
 * lets its background work and main-looper posts run until the expected state shows.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivity;
import cn.misatix.data.recover.core.recover.entity.ImageScan;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** An app's file list (as FilePreviewUtils.openAppFiles starts it) lists the known file types in its folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFileListTest {
    /**
     * A fresh folder per test, deleted afterwards, so files written by one test never appear in
     * the other test's scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void allFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        // Sets MANAGE_EXTERNAL_STORAGE to allowed for this process's uid and package on the shadow
        // AppOpsManager, so a check of that op on this app reports the grant.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The app's file list over one folder, as FilePreviewUtils.openAppFiles starts it. */
    private static AllRecoverListNewActivity openFileList(File dir, String title) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AllRecoverListNewActivity.class)
                .putExtra("key_for_paths", new ArrayList<>(Collections.singletonList(dir.getAbsolutePath())))
                .putExtra("key_title", title)
                .putExtra("key_type", 1)
                .putExtra("key_file_type", "wx_file")
                .putExtra("key_child_type", "clear_all");
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(AllRecoverListNewActivity.class, intent).setup().get();
    }

    @Test
    public void appFolderFilesOfKnownTypesAreListed() throws Exception {
        File dir = tmp.newFolder("wechat");
        TestImages.write(new File(dir, "a.jpg"), TestImages.jpeg(8, 8));
        // Placed in a subfolder, so the expected set only matches if the list walks below the top
        // folder.
        TestImages.write(new File(dir, "Download/report.pdf"), "%PDF-1.4".getBytes("UTF-8"));
        TestImages.write(new File(dir, "song.mp3"), "ID3".getBytes("UTF-8"));
        // The .tmpx file is the one of an unknown type, which the expected set leaves out.
        TestImages.write(new File(dir, "cache.tmpx"), "x".getBytes("UTF-8"));

        AllRecoverListNewActivity screen = openFileList(dir, "微信");
        // Waiting for at least three and then comparing the exact sorted set means a fourth listed
        // file, such as cache.tmpx, still fails the assertion; the TreeSet also makes the listing
        // order irrelevant.
        RecoverScanTest.waitFor(() -> screen.getSelectedFiles().size() >= 3);
        TreeSet<String> names = new TreeSet<>();
        for (FileSelectBean bean : screen.getSelectedFiles()) {
            names.add(bean.getFile().getName());
        }
        assertEquals("[a.jpg, report.pdf, song.mp3]", names.toString());
    }

    @Test
    public void scanProgressIsTheScannedShareOfTheFoldersCounted() throws Exception {
        File dir = tmp.newFolder("qq");
        // Each of the four subfolders gets one file, giving the presenter four folders to count.
        for (String sub : new String[]{"a", "b", "c", "d"}) {
            TestImages.write(new File(dir, sub + "/report.pdf"), "%PDF-1.4".getBytes("UTF-8"));
        }

        AllRecoverListNewActivity screen = openFileList(dir, "QQ");
        // the folder count comes from the presenter; the scan itself may still run
        RecoverScanTest.waitFor(() -> screen.currentItemCount != 0);

        // 2 of the 4 folders scanned
        screen.scanObserver.onChanged(new ImageScan().setScanState(ImageScan.ImageScanState.CHANGE).setProgress(2));
        // With the four subfolders counted, progress 2 gives 2 × 100 / 4 = 50; the text is checked
        // right after the injected event, whatever the real scan has reached.
        assertEquals("50", screen.progressText.getText().toString());
    }
}
