/*
 * Opens the file-source screens as the home page does and checks what each lists: the Download and
 * Ximalaya folder lists, the image and video gallery tabs fed by the MediaIndexFixture index, and
 * the import inbox with its tutorials. start builds an activity from a class and optional extras
 * and drains the main looper, so each screen's first load has finished before the fields it fills
 * are read. fileNames keeps file and video rows out of lists that also hold day headers, and the
 * last test moves a folder through the list screen's presenter and checks the disk.
 */
package cn.zenravio.zipfile.compress.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.misatix.file.manager.ui.activity.FileListActivity;
import cn.misatix.file.manager.ui.activity.ImageOrVideoFileActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;
import cn.misatix.file.manager.ui.fragment.ImageOrVideoFragment;
import cn.zenravio.zipfile.compress.CacheDirUtils;
import cn.zenravio.zipfile.compress.ExtensionLists;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;
import cn.zenravio.zipfile.compress.ui.other.WelYzmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;

/**
 * The Download / Ximalaya lists, the image and video galleries and the import inbox, each
 * started with the extras the home page gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SourceListsTest extends MediaIndexFixture {
    /**
     * A null bundle starts the screen with no extras, the way the import inbox is started.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, android.os.Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs queued main-thread work so lists filled after setup are in place when the caller
        // reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> fileNames(List<FileBean> beans) {
        List<String> names = new ArrayList<>();
        for (FileBean bean : beans) {
            // 2: a file row, 5: a video row (3 are the day headers)
            if (bean.getItemType() == 2 || bean.getItemType() == 5) {
                names.add(bean.getName());
            }
        }
        return names;
    }

    @Test
    public void downloadAndXimalayaListTheirFolders() throws Exception {
        // Files written to TYPE_SEVEN_LIST[0] appear in the Download list; setup.apk at 2,000,000
        // ms is newer and lists before paper.pdf.
        FileBrowserTest.write(new File(ExtensionLists.TYPE_SEVEN_LIST[0]), "setup.apk", 30, 2_000_000L);
        FileBrowserTest.write(new File(ExtensionLists.TYPE_SEVEN_LIST[0]), "paper.pdf", 30, 1_000_000L);

        // createBundle(4, false) gives the Download list and createBundle(11, false) the Ximalaya
        // list, as their titles show.
        FileListActivity download = start(FileListActivity.class, FileListActivity.createBundle(4, false));
        assertEquals(download.getString(R.string.home_download), download.titleText.getText().toString());
        assertEquals(Arrays.asList("setup.apk", "paper.pdf"), FileBrowserTest.names(download.fileList));

        FileListActivity ximalaya = start(FileListActivity.class, FileListActivity.createBundle(11, false));
        assertEquals(ximalaya.getString(R.string.xmly), ximalaya.titleText.getText().toString());
        // Nothing was written to the Ximalaya folder, so its list is empty.
        assertEquals(0, ximalaya.fileList.size());
    }

    @Test
    public void picturesGalleryListsTheIndexedImages() throws Exception {
        // the tabs build their lists after their first load is asked for: results on the main looper
        RxAndroidPlugins.reset();
        File root = Environment.getExternalStorageDirectory();
        // Two images in different folders and one video: every picture tab must list both images
        // and not the video.
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM/Camera"), "a.jpg", 64, 2_000_000_000L));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "Pictures"), "b.png", 64, 1_000_000_000L));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM/Camera"), "c.mp4", 64, 1_500_000_000L));

        // buildJumpBundle(5, false) opens the pictures gallery; 6 opens the videos in the next
        // test.
        ImageOrVideoFileActivity pictures = start(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(5, false));
        List<Fragment> tabs = pictures.fragments;
        assertTrue(tabs.size() > 0);
        for (Fragment tab : tabs) {
            List<String> images = fileNames(((ImageOrVideoFragment) tab).fileBeans);
            assertTrue(images.toString(), images.containsAll(Arrays.asList("a.jpg", "b.png")));
            assertTrue(images.toString(), !images.contains("c.mp4"));
        }
    }

    @Test
    public void videoGalleryListsTheIndexedVideos() throws Exception {
        // As in the pictures test, main-thread results arrive through start's looper drain instead
        // of inline.
        RxAndroidPlugins.reset();
        File root = Environment.getExternalStorageDirectory();
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM/Camera"), "a.jpg", 64, 2_000_000_000L));
        MediaIndex.files.add(FileBrowserTest.write(new File(root, "DCIM/Camera"), "c.mp4", 64, 1_500_000_000L));

        ImageOrVideoFileActivity videos = start(ImageOrVideoFileActivity.class, ImageOrVideoFileActivity.buildJumpBundle(6, false));
        List<Fragment> tabs = videos.fragments;
        assertTrue(tabs.size() > 0);
        for (Fragment tab : tabs) {
            // Each video tab holds only c.mp4; the image is filtered out.
            assertEquals(Arrays.asList("c.mp4"), fileNames(((ImageOrVideoFragment) tab).fileBeans));
        }
    }

    @Test
    public void importInboxListsTheFilesCopiedIn() throws Exception {
        // With nothing copied in and no tutorials loaded, the inbox starts empty.
        ImportActivity empty = start(ImportActivity.class, null);
        assertEquals(0, empty.fileList.size());

        // what MainActivity does with a file another app sends: a copy in the Import folder
        FileBrowserTest.write(new File(CacheDirUtils.getImportDirPath()), "sent.docx", 40, 1_000_000L);
        // A new screen reads the Import folder afresh, so the copied file now shows.
        ImportActivity inbox = start(ImportActivity.class, null);
        assertEquals(Arrays.asList("sent.docx"), FileBrowserTest.names(inbox.fileList));
    }

    @Test
    public void theAppsStartListsTheFourTutorialsInImportAndOneOpensItsHelp() {
        // The inbox lists the four tutorials only after this server is started and the welcome
        // screen has run with consent stored.
        BackendServer.start();
        SpConfigHelper.putPref("is_agree_privacy", true); // a start after consent
        Robolectric.buildActivity(WelYzmActivity.class).setup();

        ImportActivity inbox = start(ImportActivity.class, null);
        assertEquals(Arrays.asList("教程1：微信文件导入", "教程2：QQ文件导入", "教程3：百度网盘导入", "教程4：夸克网盘导入"),
                FileBrowserTest.names(inbox.fileList));
        // Tapping the first row, the first tutorial, starts its help screen.
        FileBrowserTest.tap(FileBrowserTest.row(inbox.recyclerView, 0));
        Intent help = shadowOf(inbox).getNextStartedActivity();
        // The started intent builds the detail screen, whose title is the tutorial name without
        // its numbered prefix.
        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, help).setup().get();
        assertEquals("微信文件导入", detail.titleView.getText().toString());
    }

    @Test
    public void aFolderMovedOutOfTheDownloadListLeavesItsOldPlace() throws Exception {
        // A folder named pack inside the Download folder, holding a.txt.
        File folder = new File(ExtensionLists.TYPE_SEVEN_LIST[0], "pack");
        FileBrowserTest.write(folder, "a.txt", 30, 1_000_000L);
        File dest = new File(Environment.getExternalStorageDirectory(), "Dest");
        dest.mkdirs();
        FileListActivity download = start(FileListActivity.class, FileListActivity.createBundle(4, false));

        // moveFiles takes source paths and a destination folder; the folder moves with its
        // contents.
        download.presenter.moveFiles(Arrays.asList(folder.getPath()), dest.getPath());
        // Drains the main looper so the move has finished before the disk is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(new File(dest, "pack/a.txt").exists());
        // The source folder must be gone, so a copy alone fails the test.
        assertFalse(folder.exists());
    }
}
