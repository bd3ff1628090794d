/*
 * Drives the search screen and the recovery settings screen through Robolectric, with the searched
 * files written to a temporary folder. Typing in the search box is always followed by waitFor,
 * since matches arrive after a debounce. Recovery goes through selection, the confirm dialog and
 * the copy, and deletion goes through the presenter. The settings test checks that the picture
 * size box writes into the shared ImageScanDataDao instance.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.mvp.reccover.search.SearchFileActivity;
import cn.misatix.data.recover.core.mvp.ui.recover.RecoverSettingActivity;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search the scanned files by name and recover a hit; the scan settings' minimum size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchAndSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The search's debounce runs on the real computation scheduler, whatever a test before set. */
    @org.junit.Before
    public void realSchedulers() {
        io.reactivex.plugins.RxJavaPlugins.reset();
        io.reactivex.android.plugins.RxAndroidPlugins.reset();
    }

    /** The search screen over three scanned documents, two of them with "report" in the name. */
    private SearchFileActivity openSearchOverThreeDocuments() throws Exception {
        ArrayList<FileSelectBean> scanned = new ArrayList<>();
        for (String name : new String[]{"report-2024.pdf", "notes.txt", "old-report.doc"}) {
            FileSelectBean bean = new FileSelectBean();
            // Each file's content is its own name, so reading a recovered copy tells which source
            // it came from.
            bean.setFile(TestImages.write(new File(tmp.getRoot(), name), name.getBytes("UTF-8")));
            scanned.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFileActivity.class)
                .putParcelableArrayListExtra(SearchFileActivity.EXTRA_ALL_LIST, scanned)
                .putExtra(SearchFileActivity.EXTRA_TYPE, 0)
                .putExtra(SearchFileActivity.EXTRA_FILE_TYPE, 3);
        return Robolectric.buildActivity(SearchFileActivity.class, intent).setup().get();
    }

    @Test
    public void searchFindsByNameAndRecoversTheChosenHit() throws Exception {
        SearchFileActivity screen = openSearchOverThreeDocuments();
        RecyclerView list = screen.findViewById(R.id.recycler_search_view);

        ((EditText) screen.findViewById(R.id.searchstock_edit)).setText("report");
        // Waits on the adapter count because the search result arrives after the debounce.
        RecoverScanTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("report-2024.pdf", screen.adapter.getItem(0).getFile().getName());
        // Hits keep the order of the scanned list, with report-2024.pdf before old-report.doc.
        assertEquals("old-report.doc", screen.adapter.getItem(1).getFile().getName());

        // nothing chosen: the screen asks for a choice
        screen.findViewById(R.id.ll_search_recover).performClick();
        RecoverScanTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先选择要恢复的文档", ShadowToast.getTextOfLatestToast());

        // Only the first hit is selected; the checks below expect it alone in the output folder.
        screen.adapter.getItem(0).setSelected(true);
        // Cleared so the double-tap guard does not drop this second tap on the same button.
        screen.lastClickTime = 0;
        screen.findViewById(R.id.ll_search_recover).performClick();
        RecoverScanTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File recovered = new File(PathRules.PATH_PRIMARY, "report-2024.pdf");
        // The copy is waited for by polling until the file appears.
        RecoverScanTest.waitFor(recovered::exists);
        // The bytes equal the source name, proving the chosen file itself was copied.
        assertEquals("report-2024.pdf", new String(java.nio.file.Files.readAllBytes(recovered.toPath()), "UTF-8"));
        // The hit that was not selected must not be copied.
        assertFalse(new File(PathRules.PATH_PRIMARY, "old-report.doc").exists());
    }

    @Test
    public void deletedHitsDoNotComeBackInTheNextSearch() throws Exception {
        SearchFileActivity screen = openSearchOverThreeDocuments();
        RecyclerView list = screen.findViewById(R.id.recycler_search_view);
        EditText box = screen.findViewById(R.id.searchstock_edit);

        box.setText("report");
        RecoverScanTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        ArrayList<FileSelectBean> gone = new ArrayList<>();
        gone.add(screen.adapter.getItem(0));
        // Deletes the first hit through the presenter; the check below shows the source file on
        // disk goes too.
        screen.presenter.deleteSelectedFiles(gone);
        // The list shrinks to the one remaining hit.
        RecoverScanTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(new File(tmp.getRoot(), "report-2024.pdf").exists());

        // "e" is in every name; the list held one hit before this search
        box.setText("e");
        // Waiting for at least two and then asserting exactly two catches the deleted file coming
        // back, since a search over the original three names would give three.
        RecoverScanTest.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("notes.txt", screen.adapter.getItem(0).getFile().getName());
        // notes.txt before old-report.doc follows the scanned list with the deleted one removed.
        assertEquals("old-report.doc", screen.adapter.getItem(1).getFile().getName());
    }

    @Test
    public void minimumPictureSizeIsTakenInKilobytesAndBadInputClearsIt() throws Exception {
        RecoverSettingActivity screen = Robolectric.buildActivity(RecoverSettingActivity.class).setup().get();
        // The settings screen is expected to write into this shared instance, so its field shows
        // the entered value.
        ImageScanDataDao dao = ImageScanDataDao.getInstance(RuntimeEnvironment.getApplication());
        EditText size = screen.findViewById(R.id.et_pic_size);

        size.setText("50");
        // Entered in KB and stored in bytes: 50 × 1024 = 51200.
        assertEquals(50 * 1024L, dao.minFileSize.get());

        size.setText("fifty");
        // Text that is not a number resets the minimum to 0 instead of keeping 51200, and shows a
        // toast.
        assertEquals(0L, dao.minFileSize.get());
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }
}
