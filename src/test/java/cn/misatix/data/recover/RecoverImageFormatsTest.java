package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The signature check the photo scan rests on: image formats found by content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecoverImageFormatsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatIsReadFromContentNotName() throws Exception {
        // Each name disagrees with the content, so only a content check gives these answers.
        File jpegNamedDat = TestImages.write(tmp.newFile("photo.dat"), TestImages.jpeg(8, 8));
        File png = TestImages.write(tmp.newFile("shot.bin"), TestImages.png(8, 8));
        File text = TestImages.write(tmp.newFile("a.jpg"), "not an image".getBytes("UTF-8"));

        assertEquals(ImageSuffix.JPEG, ImageSuffixDetector.detectImageSuffixFromPath(jpegNamedDat.getPath()));
        assertEquals(ImageSuffix.PNG, ImageSuffixDetector.detectImageSuffixFromPath(png.getPath()));
        // A .jpg name over text bytes still gives UNKNOWN.
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(text.getPath()));
        // A path that does not exist gives UNKNOWN rather than an exception.
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(new File(tmp.getRoot(), "gone.jpg").getPath()));
    }
}
