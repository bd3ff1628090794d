/*
 * Runs the file-picking screen for building a zip. A PDF is placed in the shadow external storage,
 * the screen is opened with a bare intent, and its tab fragment scans storage. The test checks
 * that the action button with nothing chosen only shows a toast, then ticks the file's row the way
 * the list item does. The activity's selectedPaths must then hold that path, and the button must
 * start the zip confirmation screen with it. The real sleeps clear the screen's click guards
 * between the presses.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.data.recover.core.mvp.reccover.all.SelectFileZipV2Activity;
import cn.misatix.data.recover.core.mvp.reccover.all.ZipScanAllFileFragment;
import cn.zenravio.zipfile.compress.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A file picked on the "choose files to zip" screen goes to the zip screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipChooserTest {
    @Test
    public void pickedFileGoesToZipScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        // All-files access must be in place before the activity starts, since its fragment scans
        // storage at once.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Placed under the shadow external storage directory, the place the tab's scan covers.
        File doc = new File(Environment.getExternalStorageDirectory(), "Download/report.pdf");
        TestImages.write(doc, "%PDF-1.4".getBytes("UTF-8"));

        // no launcher in src/main passes extras, so it starts with a bare intent
        Intent intent = new Intent(app, SelectFileZipV2Activity.class);
        SelectFileZipV2Activity screen = Robolectric.buildActivity(SelectFileZipV2Activity.class, intent).setup().get();
        // Switches to the rb_wx tab; wxFragment is the fragment whose scan results the test uses
        // below.
        screen.findViewById(R.id.rb_wx).performClick();
        ZipScanAllFileFragment wx = screen.wxFragment;
        RecoverScanTest.waitFor(() -> !wx.isScanning());
        Thread.sleep(310); // double-tap guards read the wall clock
        screen.findViewById(R.id.ll_recover).performClick();
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // the scan's row for the file, ticked as its list item does (ItemActionListener.onItemClick)
        List<FileSelectBean> found = wx.fileScanViewModel.getSelectedFiles();
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getFile().equals(doc)) {
                found.get(i).setSelected(true);
                // Calls the fragment's own click handler after setSelected, which is how the
                // choice reaches the activity's selectedPaths.
                wx.onItemClick(found.get(i), i);
            }
        }
        assertEquals(Collections.singletonList(doc.getAbsolutePath()), screen.selectedPaths);
        Thread.sleep(310);
        screen.findViewById(R.id.ll_recover).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComfirZipActivity.class.getName(), next.getComponent().getClassName());
        // The path is passed under ComfirZipActivity.zipPathKey as an array string of one quoted
        // entry.
        assertEquals("[\"" + doc.getAbsolutePath() + "\"]", next.getStringExtra(ComfirZipActivity.zipPathKey));
    }
}
