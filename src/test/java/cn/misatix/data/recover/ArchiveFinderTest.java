/*
 * Runs the archive-finding list screen end to end under Robolectric. A temporary folder gets a
 * real zip, a second archive and a text file, and the screen is started with the extras its
 * launcher passes. The test then waits for the background scan to fill the adapter and checks that
 * only the two archives are listed. Pressing the action button with nothing ticked must only show
 * a toast, while ticking the zip makes the same button start the unzip confirmation screen with
 * that path. The setup method must run before the screen starts, because the scan needs all-files
 * access.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.misatix.data.recover.core.mvp.reccover.zip.ZipRecoverListNewActivity;
import cn.zenravio.zipfile.compress.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.shadows.ShadowToast;

/** The archive finder lists the archives under a folder, and the picked one goes to the unzip screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiveFinderTest {
    /**
     * A fresh folder for each test, deleted afterwards, so files from one run never reach the next
     * scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        // Marks the manage-external-storage app op as allowed for this app's uid and package, the
        // permission the scan needs; without it the list would stay empty and the wait below would
        // time out.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void archivesAreListedAndThePickedOneGoesToUnzip() throws Exception {
        File dir = tmp.newFolder("device");
        File zip = new File(dir, "Download/photos.zip");
        zip.getParentFile().mkdirs();
        // Try-with-resources closes the stream, so the zip is complete on disk before the screen
        // scans the folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hello".getBytes("UTF-8"));
            out.closeEntry();
        }
        // backup.7z must be listed and notes.txt must not, so the text file is the control for the
        // suffix filter.
        TestImages.write(new File(dir, "backup.7z"), new byte[]{'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C});
        TestImages.write(new File(dir, "notes.txt"), "text".getBytes("UTF-8"));

        // as the unzip tab's 去解压 starts it (FilePreviewUtils.openFileSelector)
        Bundle extras = new Bundle();
        extras.putSerializable("key_for_paths", new ArrayList<>(Collections.singletonList(dir.getAbsolutePath())));
        extras.putString("key_title", "压缩包");
        extras.putInt("key_type", 1);
        extras.putBoolean("key_show_from", true);
        extras.putInt("key_file_type", 4);
        extras.putInt("key_source_type", 1);
        extras.putString("key_child_type", "clear_all");
        extras.putBoolean("key_for_isunzip", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipRecoverListNewActivity.class).putExtras(extras);
        ZipRecoverListNewActivity screen = Robolectric.buildActivity(ZipRecoverListNewActivity.class, intent).setup().get();
        // Polls until exactly two rows are present; the TreeSet below sorts the names, so the
        // order the scan found them in does not matter.
        RecoverScanTest.waitFor(() -> screen.fileAdapter.getData().size() == 2);
        TreeSet<String> names = new TreeSet<>();
        for (FileSelectBean bean : screen.fileAdapter.getData()) {
            names.add(bean.getFile().getName());
        }
        assertEquals("[backup.7z, photos.zip]", names.toString());

        // Clears the screen's double-tap guard, so this click is not dropped as too close to an
        // earlier one.
        screen.lastClickTime = 0;
        screen.findViewById(R.id.ll_recover).performClick();
        assertEquals("请选择要解压的文件", ShadowToast.getTextOfLatestToast());

        for (FileSelectBean bean : screen.fileAdapter.getData()) {
            // Sets every row, not just the zip, so the 7z row is explicitly unticked; File.equals
            // compares the paths.
            bean.setSelected(bean.getFile().equals(zip));
        }
        screen.lastClickTime = 0;
        screen.findViewById(R.id.ll_recover).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());
        // The chosen path arrives as an array string of one quoted entry, for example
        // ["/tmp/.../Download/photos.zip"].
        assertEquals("[\"" + zip.getAbsolutePath() + "\"]", next.getStringExtra("key_unzip_path"));
    }
}
