/*
 * Puts files into the MediaIndexFixture's index and checks the recent-files feature two ways:
 * through the screen the home page opens, reading the grouped data its adapter holds, and through
 * MediaFileUtils.getRecentFilesWithHeaders, which flattens the groups into header and file rows.
 * Times are set from a base at noon of day 20,000 since the epoch, so a file one hour older shares
 * the day while one three days older falls on another.
 */
package cn.zenravio.zipfile.compress.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OneFragmentActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.NearestExpandlAdapter;
import cn.misatix.file.manager.ui.fragment.NearestFragment;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.DateGroup;
import cn.zenravio.zipfile.compress.MediaFileUtils;
import cn.zenravio.zipfile.compress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * Recent files (最近), grouped by the day they changed, from the device's media index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentFilesTest extends MediaIndexFixture {
    @Test
    public void recentFilesAreGroupedByDay() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Milliseconds in a day: 86,400,000.
        long day = 24L * 3600 * 1000;
        // 20,000 days plus 12 hours; from noon, one hour back stays on the same date and three
        // days back does not.
        long base = 20_000 * day + 12 * 3600 * 1000L;
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM"), "a.jpg", 64, base));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Download"), "b.pdf", 64, base - 3600 * 1000L));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Download"), "old.zip", 64, base - 3 * day));
        // notes.xyz is indexed and as new as a.jpg, yet its unknown extension keeps it out of
        // every group.
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Download"), "notes.xyz", 64, base));

        // as the home page's 最近 starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity.class)
                .putExtras(OneFragmentActivity.createArguments("", NearestFragment.getInstance(), R.color.white));
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class, intent).setup().get();
        // Runs the pending main-thread work so the fragment has loaded and grouped the files.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.getView().findViewById(R.id.rv_near);
        // The groups are read from the adapter's data, not from rendered rows.
        List<DateGroup> groups = ((NearestExpandlAdapter) list.getAdapter()).data;
        // two days, then the three blank groups the list always ends with; unknown types left out
        assertEquals(5, groups.size());
        // Within a day files are newest first: a.jpg at base, then b.pdf an hour earlier.
        assertEquals(2, groups.get(0).getGroupItem().getChildList().size());
        assertEquals("a.jpg", groups.get(0).getGroupItem().getChildList().get(0).getName());
        assertEquals("b.pdf", groups.get(0).getGroupItem().getChildList().get(1).getName());
        // The second group is the older day, holding only old.zip from three days back.
        assertEquals("old.zip", groups.get(1).getGroupItem().getChildList().get(0).getName());
    }

    @Test
    public void onlyTheNewestDayIsShownInTheListWithHeaders() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        long day = 24L * 3600 * 1000;
        long base = 20_000 * day + 12 * 3600 * 1000L;
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM"), "a.jpg", 64, base));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Download"), "b.pdf", 64, base - 3600 * 1000L));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Download"), "old.zip", 64, base - 3 * day));

        // Called with no screen, on the same three indexed files as the grouping test.
        List<FileBean> list = MediaFileUtils.getRecentFilesWithHeaders();
        // header, a.jpg, b.pdf, header, old.zip: the older day's header and file stay folded
        assertEquals(5, list.size());
        // Index 0 is the newest day's header and index 2 is b.pdf; both visible, while index 3
        // starts the folded day.
        assertTrue(list.get(0).isShow());
        assertTrue(list.get(2).isShow());
        assertFalse(list.get(3).isShow());
        assertEquals("old.zip", list.get(4).getName());
        assertFalse(list.get(4).isShow());
    }
}
