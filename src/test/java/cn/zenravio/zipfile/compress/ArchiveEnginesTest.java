/*
 * Tests the archive entry points of ArchiveManager and ArchiveExtractor against real files in a
 * JUnit temporary folder under Robolectric. Each test builds its own input, from the two small
 * text files made in setUp. The input can be a zip4j archive, a 7z made by ArchiveManager or the
 * 7z command, or a RAR 4 byte stream built by rar4. Each test then checks the returned code and
 * the extracted contents. Extraction writes into a folder named after the archive's base name
 * under the output path, so two.zip extracted to out gives out/two/a.txt. ZipScreensTest reuses
 * HostActivity and rar4.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import com.hzy.libp7zip.P7ZipApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The archive engines through ArchiveManager and ArchiveExtractor: 7-Zip-JBinding in process,
 * the 7z command line (P7ZipApi) and the RAR JNI library (RarJni, libralnevex_rar).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArchiveEnginesTest {

    /** Stands in for the zip/unzip screens that hand ArchiveManager their activity. */
    public static class HostActivity extends BaseActivity {
        /**
         * Returns a layout from this module so setup() can inflate the host; no test here looks at
         * its views.
         */
        @Override
        public int getLayoutId() {
            return R.layout.activity_one_fragment;
        }

        /**
         * Left empty: the host gets no presenter.
         */
        @Override
        public void initPresenter() {
        }
    }

    /**
     * A fresh root for each test, deleted after it, so archives and output folders never carry
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseActivity activity;
    private File a;
    private File b;

    @Before
    public void setUp() throws Exception {
        // setup() takes the host through create, start and resume, giving ArchiveManager a live
        // activity.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        a = write(tmp.newFolder("in"), "a.txt", "alpha");
        // b goes into the same "in" folder as a, so the two archive entries sit side by side.
        b = write(a.getParentFile(), "b.txt", "beta");
    }

    @Test
    public void compressesTwoFilesAndReadsThemBack() throws Exception {
        // The inputs and checks are the same for both passes; only the archive's extension
        // differs.
        for (String name : new String[]{"two.zip", "two.7z"}) {
            String archive = tmp.getRoot() + "/" + name;
            // An empty password string is passed for an unencrypted archive, and the call is
            // expected to return 0.
            assertEquals(0, ArchiveManager.compressFiles(activity, Arrays.asList(a.getPath(), b.getPath()), archive, "", 5, 0));
            // Each pass extracts into its own new folder. The trailing slash matters because the
            // paths below are joined by plain string concatenation.
            String out = tmp.newFolder().getPath() + "/";
            assertEquals(0, ArchiveManager.extractArchive(activity, archive, out, ""));
            // Entries land under a folder named after the archive's base name, here "two".
            assertEquals("alpha", read(out + "two/a.txt"));
            assertEquals("beta", read(out + "two/b.txt"));
        }
    }

    @Test
    public void extractsAZipWithAndWithoutItsPassword() throws Exception {
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        String archive = tmp.getRoot() + "/secret.zip";
        // zip4j writes both files AES-encrypted under the password "right".
        new ZipFile(archive, "right".toCharArray()).addFiles(Arrays.asList(a, b), params);

        String out = tmp.newFolder().getPath() + "/";
        // The test expects code 2 when no password is given and code 4 when the password is wrong.
        assertEquals(2, ArchiveManager.extractArchive(activity, archive, out, ""));
        assertEquals(4, ArchiveManager.extractArchive(activity, archive, out, "wrong"));
        // The wrong-password run must leave nothing behind, since the same output folder is reused
        // for the right password.
        assertFalse(new File(out + "secret/a.txt").exists());
        assertEquals(0, ArchiveManager.extractArchive(activity, archive, out, "right"));
        assertEquals("beta", read(out + "secret/b.txt"));
    }

    @Test
    public void extractsAZipAnd7zWithThe7zCommand() throws Exception {
        String zip = tmp.getRoot() + "/plain.zip";
        new ZipFile(zip).addFiles(Arrays.asList(a, b));
        String seven = tmp.getRoot() + "/seven.7z";
        // This 7z comes from the same compressFiles call used above, so the command-line extractor
        // reads what that writer produced.
        ArchiveManager.compressFiles(activity, Arrays.asList(a.getPath()), seven, "", 5, 0);

        String out = tmp.newFolder().getPath() + "/";
        // unzipArchive and the two-argument ArchiveExtractor.extractArchive take no activity; both
        // must return 0 and use the base-name folder.
        assertEquals(0, ArchiveManager.unzipArchive(zip, out));
        assertEquals("beta", read(out + "plain/b.txt"));
        assertEquals(0, ArchiveExtractor.extractArchive(seven, out));
        assertEquals("alpha", read(out + "seven/a.txt"));
    }

    @Test
    public void extractsARarThroughTheRarLibrary() throws Exception {
        String rar = tmp.getRoot() + "/notes.rar";
        // rar4 builds a one-entry stored RAR in memory, so the test needs no RAR writer.
        Files.write(new File(rar).toPath(), rar4("hello.txt", "hello rar"));
        // the remote switch that sends .rar/.zip to the RAR library
        SpConfigHelper.putPref("fn_version", "2");

        String out = tmp.newFolder().getPath() + "/";
        // With the switch at "2", unzipArchive is expected to write notes/hello.txt through the
        // RAR library.
        assertEquals(0, ArchiveManager.unzipArchive(rar, out));
        assertEquals("hello rar", read(out + "notes/hello.txt"));
        // A null password is accepted for this unencrypted RAR and still gives 0.
        assertEquals(0, ArchiveExtractor.extractToDirWithPassword(rar, tmp.newFolder().getPath() + "/", null));
    }

    @Test
    public void extractingARarLetsGoOfTheArchiveFile() throws Exception {
        String rar = tmp.getRoot() + "/notes.rar";
        Files.write(new File(rar).toPath(), rar4("hello.txt", "hello rar"));
        SpConfigHelper.putPref("fn_version", "2");

        assertEquals(0, ArchiveManager.unzipArchive(rar, tmp.newFolder().getPath() + "/"));
        // the listing's native handle is closed, so no descriptor of this process names the archive
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Each entry under /proc/self/fd links to a file the process has open, and
            // getCanonicalPath resolves it. A match would mean the archive is still held open
            // after extraction.
            assertFalse(fd.getCanonicalPath().equals(new File(rar).getCanonicalPath()));
        }
    }

    /** A RAR 4 archive holding one stored file: marker, archive header, file header, data, end. */
    static byte[] rar4(String name, String text) {
        // Worked sizes for rar4("hello.txt", "hello rar"): the data and the name are 9 bytes each.
        // The file header fields take 25 + 9 = 34 bytes, and block sets HEAD_SIZE to 7 + 34 = 41.
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] fileName = name.getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        // The CRC32 of the data goes into the file header. The data is stored uncompressed, so
        // packed and unpacked sizes are the same number, written by the two putInt(data.length)
        // calls.
        crc.update(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, 7);
        block(out, 0x73, 0, new byte[6]);
        // The 25 fixed bytes are 4 + 4 + 1 + 4 + 4 + 1 + 1 + 2 + 4 for the puts before the name.
        // The sizes must match exactly: one byte short and put throws BufferOverflowException, one
        // too many and array() carries a trailing zero.
        ByteBuffer file = ByteBuffer.allocate(25 + fileName.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
                .putInt(0x5a210000).put((byte) 20).put((byte) 0x30).putShort((short) fileName.length)
                .putInt(0x20).put(fileName);
        // 0x8000: the header is followed by PACK_SIZE bytes of data
        block(out, 0x74, 0x8000, file.array());
        // The data follows the file header directly, as the header's 0x8000 flag announces.
        out.write(data, 0, data.length);
        // A last block with no fields closes the archive; its HEAD_SIZE is 7.
        block(out, 0x7b, 0x4000, new byte[0]);
        return out.toByteArray();
    }

    /** HEAD_CRC (low 16 bits of the CRC32 of the rest), HEAD_TYPE, HEAD_FLAGS, HEAD_SIZE, fields. */
    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] fields) {
        // rest holds everything after HEAD_CRC: 1 type byte, 2 flag bytes, 2 size bytes and the
        // fields, 5 + fields.length in all. HEAD_SIZE also counts the 2 CRC bytes, hence 7 +
        // fields.length.
        byte[] rest = ByteBuffer.allocate(5 + fields.length).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) type).putShort((short) flags).putShort((short) (7 + fields.length)).put(fields).array();
        CRC32 crc = new CRC32();
        crc.update(rest);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits. This line writes CRC bits 0
        // to 7 and the next line bits 8 to 15, low byte first.
        out.write((int) crc.getValue());
        out.write((int) crc.getValue() >> 8);
        out.write(rest, 0, rest.length);
    }

    /**
     * Writes the text as UTF-8 to dir/name, replacing any file already there, and returns that
     * file.
     */
    private static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads the whole file as UTF-8; a missing file throws NoSuchFileException, which fails the
     * test.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void extractsAnEmptyFolderAndAnEmptyFile() throws Exception {
        File in = tmp.newFolder("hollow");
        File empty = new File(in, "empty");
        empty.mkdir();
        File zero = write(in, "zero.txt", "");
        String archive = tmp.getRoot() + "/hollow.zip";
        ZipFile zip = new ZipFile(archive);
        // Only an empty folder and a zero-byte file are stored: two entries with no data to
        // extract.
        zip.addFolder(empty);
        zip.addFile(zero);

        String out = tmp.newFolder().getPath() + "/";
        assertEquals(0, ArchiveManager.extractArchive(activity, archive, out, ""));
        // Both must come out as the right kind, a directory for the folder entry and a plain file
        // for the empty one.
        assertTrue(new File(out + "hollow/empty").isDirectory());
        assertTrue(new File(out + "hollow/zero.txt").isFile());
    }

    @Test
    public void reportsAWrongPasswordForA7zWithEncryptedNames() throws Exception {
        String archive = tmp.getRoot() + "/hidden.7z";
        // The 7z command is run directly so -mhe=on can encrypt the entry names too; even listing
        // this archive then needs the password.
        assertEquals(0, P7ZipApi.executeCommand("7z a '" + archive + "' '" + a.getPath() + "' -pright -mhe=on"));

        String out = tmp.newFolder().getPath() + "/";
        // The same code 4 as for an encrypted zip is expected, although here the password fails
        // before any entry can be read.
        assertEquals(4, ArchiveManager.extractArchive(activity, archive, out, "wrong"));
    }

    @Test
    public void utf16PasswordBytesKeepTheHighByteOfEachChar() {
        // Each char becomes two bytes, high byte first: U+0430 gives 0x04 then 0x30, and the array
        // ends with two zero bytes.
        assertArrayEquals(new byte[]{0x04, 0x30, 0, 0}, CharArrayUtils.toUtf16Bytes(new char[]{'\u0430'}));
    }
}
