/*
 * Tests the PDF picker and the lists of compressed pictures and videos, using the open helper and
 * the pdf file from PdfScreenFixture. The picker must refuse to go on with no choice and must
 * forward a chosen path to the PDF compress screen. The two list screens must show one row for
 * each file found in their output folders.
 */
package cn.misatix.file.manager;

import static cn.misatix.imagetotext.module_pic_compress.PicTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.file.manager.ui.activity.PdfCompressActivity;
import cn.misatix.file.manager.ui.activity.PdfSelectActivity;
import cn.misatix.file.manager.ui.activity.PicCompressActivity;
import cn.misatix.file.manager.ui.activity.VideoCompressListActivity;
import cn.zenravio.zipfile.compress.AppConstants;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The compressed-picture and -video lists and the PDF picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfAndCompressedListsTest extends PdfScreenFixture {
    @Test
    public void pickedPdfOpensTheCompressScreen() {
        PdfSelectActivity screen = open(PdfSelectActivity.class, new Intent());
        screen.findViewById(R.id.ll_recover).performClick();
        // With no file picked, the button only shows a toast and starts nothing.
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());

        // Feeds the fixture's PDF path in as a selection, the call a picked row makes.
        screen.showZipFileSelect(pdf.getPath(), true);
        screen.findViewById(R.id.ll_recover).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfCompressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getPath(), next.getStringExtra(PdfCompressActivity.EXTRA_PATH));
    }

    @Test
    public void compressedFoldersAreListed() throws Exception {
        // The folder may not exist yet in a fresh sandbox, so it is created before the copies.
        FileUtils4.createOrExistsDir(AppConstants.PIC_COMPRESS_PATH);
        FileUtils4.copyFile(jpeg("one.jpg", 100, 100).getPath(), AppConstants.PIC_COMPRESS_PATH + "/one.jpg");
        FileUtils4.copyFile(jpeg("two.jpg", 100, 100).getPath(), AppConstants.PIC_COMPRESS_PATH + "/two.jpg");
        PicCompressActivity pictures = open(PicCompressActivity.class, new Intent());
        // The list is filled by posted work, so the main looper must run before the adapter is
        // read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = pictures.findViewById(R.id.recycler_view_file);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        FileUtils4.createOrExistsDir(AppConstants.VIDEO_COMPRESS_DIR);
        // The bytes are the PDF's under a .mp4 name; the list still shows it as one row.
        FileUtils4.copyFile(pdf.getPath(), AppConstants.VIDEO_COMPRESS_DIR + "/clip.mp4");
        VideoCompressListActivity videos = open(VideoCompressListActivity.class, new Intent());
        ShadowLooper.idleMainLooper();
        RecyclerView videoList = videos.findViewById(R.id.recycler_view_file);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) videoList.getAdapter()).getData().size());
    }
}
