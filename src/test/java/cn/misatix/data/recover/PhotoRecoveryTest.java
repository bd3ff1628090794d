/*
 * Drives the photo deep-scan screen end to end in Robolectric, and checks the adapter that groups
 * results under date headers. The main test fills a temporary folder, opens the screen with the
 * extras open builds, and waits for the scan to finish. It then switches the size filter through
 * pickSize and recovers one chosen image through the confirm dialog; click clears the double-tap
 * guard before each tap, and names turns the list into a sorted string for comparison. The two
 * adapter tests attach an observer from countNotifiedRows and check that every insertDateGroups
 * call announces exactly the rows it adds.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.data.recover.core.mvp.reccover.photo.PhotoRecoverListNewActivity;
import cn.misatix.data.recover.core.mvp.ui.adapter.ImgOrVideoZxhAdapter;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.zenravio.zipfile.compress.ImageDateGrouper;
import cn.zenravio.zipfile.compress.PathRules;
import cn.zenravio.zipfile.compress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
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

/** The photo deep scan lists images found by content, and recovery copies the chosen one to DCIM/Camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoRecoveryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The scan runs only with all-files access, as on a phone where the user granted it. */
    @Before
    public void grantAllFilesAccess() {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("storage");
        // Allowing the app op for this process's own uid and package is what a permission check
        // from this app sees as granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The extras FilePreviewUtils.startImageDeepScan passes. */
    static PhotoRecoverListNewActivity open(File dir) {
        Bundle extras = new Bundle();
        // The paths go in as a Serializable ArrayList with one absolute path, so the scan is
        // pointed at this folder only.
        extras.putSerializable("key_for_paths", new ArrayList<>(Collections.singletonList(dir.getAbsolutePath())));
        extras.putString("key_title", "图片");
        extras.putInt("key_type", 0);
        extras.putInt("key_file_type", 0);
        extras.putInt("key_source_type", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoRecoverListNewActivity.class).putExtras(extras);
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(PhotoRecoverListNewActivity.class, intent).setup().get();
    }

    @Test
    public void scanListsPhotosFilterBySizeAndRecoverTheChosenOne() throws Exception {
        File dir = tmp.newFolder("photos");
        TestImages.write(new File(dir, "a.jpg"), TestImages.noiseJpeg(120, 90));
        // A JPEG under a .dat name, expected in every listing below because the scan judges by
        // content.
        TestImages.write(new File(dir, "renamed.dat"), TestImages.noiseJpeg(100, 100));
        TestImages.write(new File(dir, "sub/big.png"), TestImages.noisePng(300, 300));
        // Plain text, the one file expected in none of the listings.
        TestImages.write(new File(dir, "notes.txt"), "text".getBytes("UTF-8"));
        PhotoRecoverListNewActivity screen = open(dir);
        // The status label reaching this text is the sign the scan is done; list checks made
        // earlier could see a partial list.
        RecoverScanTest.waitFor(() -> "扫描完成".contentEquals(screen.scanStatusText.getText()));

        // size filter 100KB~1M, then all sizes again
        pickSize(screen, 2021064);
        // Only big.png, the 300 × 300 noise PNG, passes this filter; the two JPEGs drop out.
        RecoverScanTest.waitFor(() -> names(screen).equals("[big.png]"));
        pickSize(screen, 2021061);
        // Picking the other row brings all three images back, so this filter is applied to the
        // full scan result and does not narrow the previous filtered list.
        RecoverScanTest.waitFor(() -> names(screen).equals("[a.jpg, big.png, renamed.dat]"));

        // nothing chosen yet
        click(screen, R.id.ll_recover);
        // Waits for the toast because the click's response may be posted to the main looper
        // instead of shown at once.
        RecoverScanTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先选中需要导出的照片", ShadowToast.getTextOfLatestToast());

        // Finds the row for renamed.dat by path suffix; the loop keeps the last match.
        ImageInfo chosen = null;
        for (ImageInfo info : screen.imageAdapter.getData()) {
            if (info.getImgPath().endsWith("renamed.dat")) {
                chosen = info;
            }
        }
        // Setting the flag on the model row is all the recover button needs to see an image as
        // chosen.
        chosen.setSelect(true);
        click(screen, R.id.ll_recover);
        RecoverScanTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The right-hand button confirms the dialog and starts the copy.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File out = new File(PathRules.recoverPath);
        // the folder is shared with the other recovery jobs (SearchAndSettingsTest leaves a pdf there)
        java.io.FileFilter photos = f -> f.getName().endsWith(".jpg");
        // The wait ends only at exactly one .jpg, so a second copy of the photo keeps it waiting
        // until it fails.
        RecoverScanTest.waitFor(() -> out.listFiles(photos) != null && out.listFiles(photos).length == 1);
        File copy = out.listFiles(photos)[0];
        assertTrue(copy.getName(), copy.getName().endsWith(".jpg"));
        // The copy has the .dat source's byte length but a .jpg name, so its name follows the
        // detected content, not the source name.
        assertEquals(new File(dir, "renamed.dat").length(), copy.length());
    }

    /** Opens the size filter and picks the row with this id, as its row click does. */
    private static void pickSize(PhotoRecoverListNewActivity screen, int id) {
        // Opens the popup first so its adapter holds the filter rows before the loop reads them.
        click(screen, R.id.ll_size_filter);
        java.util.List<cn.zenravio.zipfile.compress.FilterItem> rows = screen.sizeFilterPopup.adapter.getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId() == id) {
                // Calls the row delegate with the row and its position, as a tap on that row
                // would; the loop does not stop after a match.
                screen.sizeFilterPopup.adapter.delegate.onItemClick(rows.get(i), i);
            }
        }
    }

    /** A tap, past the screen's 300 ms double-tap guard. */
    private static void click(PhotoRecoverListNewActivity screen, int id) {
        // Zeroing the last click time makes the 300 ms guard see a long gap, so back-to-back taps
        // in a test are not dropped.
        screen.lastClickTime = 0;
        screen.findViewById(id).performClick();
    }

    private static String names(PhotoRecoverListNewActivity screen) {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (ImageInfo info : screen.imageAdapter.getData()) {
            names.add(new File(info.getImgPath()).getName());
        }
        // A TreeSet's toString gives sorted names, e.g. "[a.jpg, big.png, renamed.dat]", so the
        // comparison ignores list order.
        return names.toString();
    }

    @Test
    public void newerAndExistingDateGroupsAreNotifiedAsInserted() throws Exception {
        java.util.List<ImageInfo> rows = new ArrayList<>();
        // Three rows to start: the newer header, one image, then the older header, which is
        // therefore the last row.
        Collections.addAll(rows, ImageDateGrouper.createDateHeader("2024-05-02"), new ImageInfo(), ImageDateGrouper.createDateHeader("2024-05-01"));
        // The adapter needs an activity; a screen over an empty folder serves as one.
        ImgOrVideoZxhAdapter adapter = new ImgOrVideoZxhAdapter(open(tmp.newFolder("none")), rows);
        int[] seen = countNotifiedRows(adapter);
        // a newer day (goes first), a day in the middle and the day whose header is the last row
        for (String day : new String[]{"2024-05-03", "2024-05-02", "2024-05-01"}) {
            adapter.insertDateGroups(dateGroup(day));
            // Equality after each insert means the inserted notifications add up to exactly the
            // rows added; a plain notifyDataSetChanged is not counted by this observer and would
            // fail the check.
            assertEquals(adapter.getItemCount(), seen[0]);
        }
        // 10 = 3 starting rows + 3 for the new day (header and two images) + 2 + 2 for the two
        // existing days, which gain only their images.
        assertEquals(10, adapter.getItemCount());
    }

    @Test
    public void olderDateGroupsAndTheFirstGroupAreNotifiedAsInserted() throws Exception {
        // Starts with no rows, so the first insert must announce its header as well as its images.
        ImgOrVideoZxhAdapter adapter = new ImgOrVideoZxhAdapter(open(tmp.newFolder("none")), new ArrayList<>());
        int[] seen = countNotifiedRows(adapter);
        // into the empty list, then an older day that goes last
        for (String day : new String[]{"2024-05-02", "2024-05-01"}) {
            adapter.insertDateGroups(dateGroup(day));
            assertEquals(adapter.getItemCount(), seen[0]);
        }
        // 6 = 3 + 3: each of the two new days adds a header and two images.
        assertEquals(6, adapter.getItemCount());
    }

    /** Rows as the observer's notifications count them; a change outside them fails. */
    private static int[] countNotifiedRows(ImgOrVideoZxhAdapter adapter) {
        // A one-element array so the anonymous observer can change the count; it starts at the
        // rows already present.
        int[] seen = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Only insertions grow the count; the start position is not checked, only how many
                // rows were added.
                seen[0] += count;
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // A changed range must lie within the rows announced so far, so a change pointing
                // past them fails the test.
                assertTrue(start >= 0 && start + count <= seen[0]);
            }
        });
        return seen;
    }

    private static Map<String, java.util.List<ImageInfo>> dateGroup(String day) {
        Map<String, java.util.List<ImageInfo>> group = new TreeMap<>();
        // Two references to one ImageInfo, enough to make the day two rows.
        group.put(day, new ArrayList<>(Collections.nCopies(2, new ImageInfo())));
        return group;
    }
}
