/*
 * Runs the photo and archive scan objects directly, without their screens, over files the test
 * writes, and also measures a carved JPEG inside a byte stream. Each scan test configures a dao,
 * starts it, and polls through waitFor until the dao reports finished and not running. Only then
 * does it read the result list. The other screen tests in this package share waitFor, which
 * alternates main-looper idling with real sleeps so both the scan threads and their posted
 * callbacks get to run.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import cn.misatix.data.recover.core.recover.dao.ImageScanDataDao;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.recover.FileType.JpegFallbackFileType;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scans behind the photo recovery and the archive finder, on a folder the test fills. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecoverScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photoScanFindsImagesByContentAndSkipsTinyOrOtherFiles() throws Exception {
        File dir = tmp.newFolder("photos");
        TestImages.write(new File(dir, "a.jpg"), TestImages.noiseJpeg(120, 90));
        // In a subfolder, so finding it shows the scan walks into subdirectories.
        TestImages.write(new File(dir, "sub/b.png"), TestImages.noisePng(80, 60));
        TestImages.write(new File(dir, "renamed.dat"), TestImages.noiseJpeg(100, 100));
        // A real 4 × 4 JPEG, yet it is left out of the expected map, unlike the larger noise
        // images.
        TestImages.write(new File(dir, "tiny.jpg"), TestImages.jpeg(4, 4));
        TestImages.write(new File(dir, "notes.txt"), "text".getBytes("UTF-8"));

        ImageScanDataDao dao = new ImageScanDataDao(RuntimeEnvironment.getApplication());
        dao.setScanDirs(Collections.singletonList(dir.getAbsolutePath()));
        dao.startScan();
        // Waits on both flags, so the list is only read once the scan has marked itself finished
        // and stopped running.
        waitFor(() -> dao.isScanFinished() && !dao.isScanning());

        Map<String, ImageSuffix> found = new TreeMap<>();
        for (ImageInfo info : dao.getImageList()) {
            found.put(new File(info.getImgPath()).getName(), info.getImageSuffix());
        }
        Map<String, ImageSuffix> expected = new TreeMap<>();
        expected.put("a.jpg", ImageSuffix.JPEG);
        expected.put("b.png", ImageSuffix.PNG);
        expected.put("renamed.dat", ImageSuffix.JPEG);
        // Comparing whole maps checks both which files were found and the suffix detected for
        // each; any extra entry such as tiny.jpg or notes.txt fails it.
        assertEquals(expected, found);
    }

    @Test
    public void photoScanKeepsTheChosenLatestModificationTime() throws Exception {
        File dir = tmp.newFolder("dated");
        File old = TestImages.write(new File(dir, "old.jpg"), TestImages.noiseJpeg(120, 90));
        TestImages.write(new File(dir, "new.jpg"), TestImages.noiseJpeg(120, 90));
        long newYear2021 = 1609459200000L;
        // Puts old.jpg 86,400,000 ms before the cutoff; setLastModified returns false when the
        // file system refuses the change, hence the assertTrue.
        assertTrue(old.setLastModified(newYear2021 - 86_400_000L));

        ImageScanDataDao dao = new ImageScanDataDao(RuntimeEnvironment.getApplication());
        // Only files modified before this time are kept; new.jpg was just written, so its time
        // falls after it.
        dao.setModifiedBefore(newYear2021);
        dao.setScanDirs(Collections.singletonList(dir.getAbsolutePath()));
        dao.startScan();
        waitFor(() -> dao.isScanFinished() && !dao.isScanning());

        // One result, and the name check below shows it is old.jpg and not new.jpg.
        assertEquals(1, dao.getImageList().size());
        assertEquals("old.jpg", new File(dao.getImageList().get(0).getImgPath()).getName());
    }

    @Test
    public void photoScanOfEmptyFolderEndsWithNothing() throws Exception {
        File dir = tmp.newFolder("empty");
        ImageScanDataDao dao = new ImageScanDataDao(RuntimeEnvironment.getApplication());
        dao.setScanDirs(Collections.singletonList(dir.getAbsolutePath()));
        dao.startScan();
        // An empty folder must still reach the finished state, or waitFor fails at its 20 s limit.
        waitFor(() -> dao.isScanFinished() && !dao.isScanning());
        assertTrue(dao.getImageList().isEmpty());
    }

    @Test
    public void archiveScanListsArchivesOnly() throws Exception {
        File dir = tmp.newFolder("device");
        // Five bytes beginning with the zip signature, inside a Download subfolder, and expected
        // in the result.
        TestImages.write(new File(dir, "Download/a.zip"), new byte[]{'P', 'K', 3, 4, 0});
        TestImages.write(new File(dir, "b.7z"), new byte[]{'7', 'z', (byte) 0xBC, (byte) 0xAF});
        TestImages.write(new File(dir, "doc.txt"), "text".getBytes("UTF-8"));
        // A zero-length .rar: its suffix is in the list, yet it is not expected in the result.
        TestImages.write(new File(dir, "empty.rar"));

        FileScanDataDao dao = FileScanDataDao.create(RuntimeEnvironment.getApplication());
        // doc.txt has none of these suffixes.
        dao.setFileSuffixes(Arrays.asList("zip", "rar", "7z"));
        dao.setScanDirs(Collections.singletonList(dir.getAbsolutePath()));
        dao.postStartScan();
        waitFor(() -> dao.isScanFinished() && !dao.isSearchRunning());

        Map<String, Long> found = new TreeMap<>();
        for (FileSelectBean bean : dao.getSelectedFiles()) {
            found.put(bean.getFile().getName(), bean.getFile().length());
        }
        // TreeMap keys come out sorted, so the expected list is in name order.
        assertEquals(Arrays.asList("a.zip", "b.7z"), Arrays.asList(found.keySet().toArray()));
    }

    @Test
    public void cacheCarvingMeasuresAPhotoLongerThanOneReadBlockInFull() throws Exception {
        byte[] big = TestImages.noiseJpeg(1200, 1200);
        byte[] small = TestImages.noiseJpeg(120, 90);
        assertTrue("the first photo must span two 512 KB blocks", big.length > 524288);
        // a gallery cache container: two photos back to back; the first one's length is the
        // distance to the second one's header
        java.io.ByteArrayOutputStream cache = new java.io.ByteArrayOutputStream();
        cache.write(big);
        cache.write(small);
        // scanJpegLength reads from the start of the stream and must return exactly big.length,
        // not the length read up to a block boundary or the whole stream.
        long length = new JpegFallbackFileType().scanJpegLength(new java.io.ByteArrayInputStream(cache.toByteArray()));
        assertEquals(big.length, length);
    }

    /** The scans run on their own threads and post to the main looper; both are let run here. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 20 s cap before the final assertion reports failure.
        long end = System.currentTimeMillis() + 20_000;
        do {
            // runs what is due, and lets the looper's clock pass delayed posts too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The real sleep gives the scan's own threads wall-clock time, since idling the looper
            // only runs main-thread work.
            Thread.sleep(100);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // A last idle runs any posts made during the final sleep before the condition is checked
        // once more.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("scan did not finish", done.getAsBoolean());
    }
}
