package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libjpeg.Image;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The signature checks the photo scan rests on: JPEGs found by content and inside cache files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecoverImageFormatsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cacheFileYieldsEachEmbeddedJpeg() throws Exception {
        byte[] jpeg = TestImages.jpeg(40, 30);
        byte[] junk = {1, 2, 3, (byte) 0xFF, 0x00, 5};
        File cache = TestImages.write(tmp.newFile("imgcache.0"), junk, jpeg, junk, TestImages.jpeg(20, 10), junk);

        Image image = new Image();
        image.open(cache.getAbsolutePath());

        assertTrue(image.isImage());
        assertEquals(2, image.total());
        assertEquals(junk.length, image.headOffset(0));
        assertEquals(junk.length + jpeg.length - 2, image.tailOffset(0));
        image.release();
        assertFalse(image.isImage());
    }

    @Test
    public void fileWithoutJpegHasNoImage() throws Exception {
        File plain = TestImages.write(tmp.newFile("notes.0"), "no image here".getBytes("UTF-8"));
        Image image = new Image();
        image.open(plain.getAbsolutePath());
        assertFalse(image.isImage());
    }

    @Test
    public void formatIsReadFromContentNotName() throws Exception {
        File jpegNamedDat = TestImages.write(tmp.newFile("photo.dat"), TestImages.jpeg(8, 8));
        File png = TestImages.write(tmp.newFile("shot.bin"), TestImages.png(8, 8));
        File text = TestImages.write(tmp.newFile("a.jpg"), "not an image".getBytes("UTF-8"));

        assertEquals(ImageSuffix.JPEG, ImageSuffixDetector.detectImageSuffixFromPath(jpegNamedDat.getPath()));
        assertEquals(ImageSuffix.PNG, ImageSuffixDetector.detectImageSuffixFromPath(png.getPath()));
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(text.getPath()));
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(new File(tmp.getRoot(), "gone.jpg").getPath()));
    }
}
