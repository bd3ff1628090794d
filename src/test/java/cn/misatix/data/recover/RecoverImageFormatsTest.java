/*
 * Calls the format and length helpers directly, without any screen. The tests cover image type
 * detection from file bytes, the TIFF length scan over a hand-built header, and two copy helpers'
 * behaviour on a closed output and on a short input. Each test builds its own input in a temporary
 * folder or in memory, so none relies on another.
 */
package cn.misatix.data.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.zenravio.zipfile.compress.AudioFormatBase;
import cn.zenravio.zipfile.compress.DiskReader;
import cn.zenravio.zipfile.compress.ImageSuffixDetector;

import cn.misatix.data.recover.core.recover.recover.FileType.FileTypeTiff;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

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
        File jpegNamedDat = TestImages.write(tmp.newFile("photo.dat"), TestImages.jpeg(8, 8));
        File png = TestImages.write(tmp.newFile("shot.bin"), TestImages.png(8, 8));
        File text = TestImages.write(tmp.newFile("a.jpg"), "not an image".getBytes("UTF-8"));

        // Detected as JPEG although the name ends in .dat.
        assertEquals(ImageSuffix.JPEG, ImageSuffixDetector.detectImageSuffixFromPath(jpegNamedDat.getPath()));
        assertEquals(ImageSuffix.PNG, ImageSuffixDetector.detectImageSuffixFromPath(png.getPath()));
        // A .jpg name with text inside gives UNKNOWN, and so does a path that does not exist,
        // rather than an exception.
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(text.getPath()));
        assertEquals(ImageSuffix.UNKNOWN, ImageSuffixDetector.detectImageSuffixFromPath(new File(tmp.getRoot(), "gone.jpg").getPath()));
    }

    @Test
    public void tiffLengthCoversTheStripOfTheFirstIfd() throws Exception {
        // Header, one IFD at 8 with width, strip offset 50 and strip length 100: the file ends at 150.
        ByteBuffer b = ByteBuffer.allocate(150).order(ByteOrder.LITTLE_ENDIAN);
        // Little-endian TIFF header: "II", 42, the offset 8 of the first IFD, then that IFD's
        // entry count of 3.
        b.put(new byte[]{'I', 'I', 42, 0}).putInt(8).putShort((short) 3);
        // Each entry is tag, type, count and value in 12 bytes; tag 0x100 is the image width,
        // stored as a SHORT.
        b.putShort((short) 0x100).putShort((short) 3).putInt(1).putInt(8);
        b.putShort((short) 0x111).putShort((short) 4).putInt(1).putInt(50);
        b.putShort((short) 0x117).putShort((short) 4).putInt(1).putInt(100);
        // A next-IFD offset of 0 ends the chain; the IFD ends at 8 + 2 + 3 × 12 + 4 = 50, where
        // the strip starts, and the zero fill up to 150 stands for the strip's 100 bytes.
        b.putInt(0);

        // The expected length is strip offset plus strip byte count: 50 + 100 = 150.
        assertEquals(150, FileTypeTiff.scanTiffLength(new ByteArrayInputStream(b.array()), new ArrayList<>()));
    }

    @Test
    public void savingFromTheDiskReportsAFailedWrite() throws Exception {
        File disk = TestImages.write(tmp.newFile("disk.img"), TestImages.jpeg(8, 8));
        DiskReader reader = new DiskReader(disk.getPath());
        FileOutputStream out = new FileOutputStream(tmp.newFile("saved.jpg"));
        // Closing the stream first makes any write to it throw IOException, which copyDiskData is
        // expected to pass on.
        out.close();

        assertThrows(IOException.class, () -> AudioFormatBase.copyDiskData(reader, 0, out, disk.length()));
        reader.close();
    }

    @Test
    public void copyingAStreamShorterThanTheCountWritesOnlyItsBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Asks for 100 bytes from a 5-byte stream; the copy stops at end of stream and writes just
        // those 5.
        AudioFormatBase.copyStream(new ByteArrayInputStream("hello".getBytes("UTF-8")), out, 100);

        assertEquals("hello", out.toString("UTF-8"));
    }
}
