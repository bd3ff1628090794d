/*
 * Handles JPEG items through the file stored at each item's path rather than through the disk
 * reader, opening it as a document URI under scoped storage and as a plain File otherwise.
 * parseItem never claims a signature. decodeWith opens the stream, skips to the item's position
 * and stores as the item's size the distance scanJpegLength finds to the next JPEG start
 * signature. isJpegStartAt supplies that signature test, while the marker-counting helpers walk a
 * stream byte by byte under a 10,000,000-byte cap.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.documentfile.provider.DocumentFile;

import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.DiskReader;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.FileType;
import cn.zenravio.zipfile.compress.AudioFormatBase;
import cn.zenravio.zipfile.compress.IoUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileOpenUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class JpegFallbackFileType extends AudioFormatBase {
    /**
     * Pattern for Exif date strings, which use colons in both the date and the time; Locale.US
     * keeps parsing independent of the device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss", Locale.US);

    public JpegFallbackFileType() {
        // This handler's one registered type; parseItem below never returns it.
        items.add(new FileType(this, 768, true, true, 100, false,
                R.drawable.ic_def, "JPG", "Images from digital cameras and the web.", "image/jpeg"));
    }

    @Override
    public FileType parseItem(byte[] bytes, DiskReader reader, long baseOffset) {
        // Returns null for every buffer, so this handler never claims an item from raw signature
        // matching.
        return null;
    }

    @Override
    public Bitmap createBitmap(DiskReader reader, DecodeOptions item) {
        try {
            // Under scoped storage the path is resolved to a DocumentFile and decoded through it;
            // otherwise it is opened directly as a File.
            if (FileOpenUtils.isScopedStorage()) {
                DocumentFile documentFile = DocumentFileUtils.getDocumentFile(AppContext.getContext(), item.getPath());
                return decodeDocumentBitmap(documentFile, item.getPosition());
            } else {
                return decodeFileThumbnail(new File(item.getPath()), item.getPosition());
            }
        } catch (Throwable e) {
            // Catching Throwable means decode failures, including Errors, give a null bitmap
            // instead of propagating.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap createPreview(DiskReader reader, DecodeOptions item) {
        try {
            if (FileOpenUtils.isScopedStorage()) {
                DocumentFile documentFile = DocumentFileUtils.getDocumentFile(AppContext.getContext(), item.getPath());
                return decodeDocumentBitmap(documentFile, item.getPosition());
            }
            // Same branching as createBitmap, except that outside scoped storage it calls the
            // full-size decode rather than the thumbnail one.
            return decodeFullBitmap(new File(item.getPath()), item.getPosition());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void decodeWith(DiskReader reader, DecodeOptions item) {
        // Declared outside the try so the finally block can close whichever stream was opened.
        BufferedInputStream reader2 = null;

        try {
            if (FileOpenUtils.isScopedStorage()) {
                DocumentFile documentFile = DocumentFileUtils.getDocumentFile(AppContext.getContext(), item.getPath());
                ContentResolver rs = AppContext.getContext().getContentResolver();
                InputStream in2 = rs.openInputStream(documentFile.getUri());
                reader2 = new BufferedInputStream(in2);
            } else {
                reader2 = new BufferedInputStream(new FileInputStream(new File(item.getPath())));
            }

            // Positions the stream at the item's start so the length scan counts from its first
            // byte.
            reader2.skip(item.getPosition());
            ArrayList<FileTypeTiff.TagInfo> tags = new ArrayList<FileTypeTiff.TagInfo>();
            JpgFileType.ExifInfo info = new JpgFileType.ExifInfo();
            // The size becomes the distance to the next JPEG start signature, or the amount read
            // before the stream ends or the 10,000,000-byte cap is reached.
            long bytesConsumed = scanJpegLength(reader2);
            item.setFileSize(bytesConsumed);

            if (!info.invalid && !info.sawScanHeader) {
                return;
            }
            Iterator<FileTypeTiff.TagInfo> i = tags.iterator();
            FileTypeTiff.TagInfo dateRecord = null;
            while (i.hasNext()) {
                FileTypeTiff.TagInfo tag = i.next();
                // Keeps the first tag in list order that is 36867, 36868 or 306; later matches are
                // ignored because dateRecord is no longer null.
                if ((tag.tag == 36867 && dateRecord == null)
                        || (tag.tag == 36868 && dateRecord == null)
                        || (tag.tag == 306 && dateRecord == null)) {
                    dateRecord = tag;
                }
            }
            if (dateRecord != null) {
                // A date that does not fit the pattern throws into the silent Exception handler,
                // leaving the size already set.
                item.setDate(dateFormat.parse(dateRecord.value).getTime());
            }
        } catch (Exception exc) {
        } catch (Throwable e) {
            // Only Errors reach here, since Exceptions are caught silently just above.
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return; scanJpegLength may already have
            // closed the stream after its last block.
            IoUtils.close(reader2);
        }
    }

    @Override
    public Bundle buildBundle(DiskReader reader, DecodeOptions item) {
        Bundle b = new Bundle();

        String name = "File name: " + item.getPath() + "\n"
                + "File size: " + Long.toString(item.getFileSize()) + " bytes";
        try {
            AudioFormatBase.loadStreamImage(null); // reset bitmap dimensions to 0
            try {
                // Files of 10,000,000 bytes or more skip the dimension load, so their text has
                // only path and size.
                if (item.getFileSize() < 10000000) {
                    String dimension = loadFileImage(new File(item.getPath()),
                            item.getPosition());
                    // An empty dimension string or a null bitmap leaves the text without a
                    // Dimensions line.
                    if (dimension.length() > 0 && AudioFormatBase.getBitmap() != null) {
                        name += "\n" + "Dimensions: " + dimension;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Drops the shared bitmap state after a failed load.
                AudioFormatBase.clearBitmap();
            }
        } catch (Exception e) {
        }
        b.putString("info", name);
        return b;
    }

    /**
     * Uses a 1 MiB buffer as two 512 KiB halves: each pass moves the last block read into the
     * first half, reads the next block into the second half, then scans the first half. Because
     * the signature test looks three bytes ahead, a signature straddling two blocks is still
     * found. The first block is scanned from index 1 so the item's own signature at offset 0 is
     * not matched.
     */
    public long scanJpegLength(InputStream r) {
        // Holds the buffer length, so bytesConsumed / 2 is the 524,288-byte block size.
        int bytesConsumed = 1048576;
        boolean lastBlock = false;
        byte data[] = new byte[1048576];
        int previousRead = 0;
        int firstIndex = 1;
        // Counts scanned positions and so equals the offset from the stream start; a second
        // signature at byte 5000 of the first block is found when j and i are both 5000, and 5000
        // is returned.
        long i = 1;
        while (true) {
            int bytesRead;
            try {
                // On the first pass this copies the still-empty second half, and nothing is
                // scanned because previousRead is 0.
                System.arraycopy(data, bytesConsumed / 2, data, 0, bytesConsumed / 2);
                bytesRead = r.read(data, bytesConsumed / 2, bytesConsumed / 2);
                // Scan the previous block, now in the first half of the buffer
                for (int j = firstIndex; j < previousRead; j++) {
                    if (isJpegStartAt(data, j))
                        return i;
                    // Caps the reported length just above 10,000,000 bytes when no later signature
                    // appears.
                    if (i > 10000000) {
                        return i;
                    }
                    i++;
                }
                // After the first block, every later block is scanned from index 0.
                if (previousRead > 0)
                    firstIndex = 0;
                // The short block flagged on the previous pass has now been scanned, so the stream
                // is closed and the total returned.
                if (lastBlock) {
                    IoUtils.close(r);
                    return i;
                }
                // A read shorter than a full block, including -1 at end of stream, marks the final
                // block.
                if (bytesRead != bytesConsumed / 2)
                    lastBlock = true;
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                // On a read error the count reached so far is returned as the length.
                return i;
            }
            previousRead = bytesRead;
        }
    }

    /**
     * Returns 0 when fewer than two bytes can be read, and otherwise the running count of bytes
     * read at the point it stops.
     */
    public int countMarkers(InputStream r, List<FileTypeTiff.TagInfo> tags, boolean isThumbnail, JpgFileType.ExifInfo rangeRet) {
        int i = 0;
        byte[] data = new byte[65536];
        try {
            if (r.read(data, 0, 2) < 2)
                return 0;
            i += 2;
            // 0xD8 == JPG_TYPE_SOI
            if ((data[0] != (byte) 0xFF) && ((data[1] & 0xFF) != 0xD8))
                return i; // not a jpeg
            // Reads single bytes until an 0xFF appears; end of stream returns the count so far.
            do {
                if (r.read(data, 0, 1) < 1)
                    return i;
                i++;
                if ((data[0] & 0xff) == 0xFF) {
                    int segType;
                    // After an 0xFF, keeps reading until the stream ends or an 0xFF byte arrives
                    // once the count is past 10,000,000, then returns the count.
                    do {
                        if (r.read(data, 0, 1) < 1)
                            return i;
                        segType = data[0] & 0xff;
                        i++;
                    } while (segType != 0xFF || i <= 10000000);
                    return i;
                }
            } while (i <= 10000000);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return i;
    }


    /**
     * Reads two bytes, then single bytes into the inherited scratchBuffer, stopping at end of
     * stream or at an 0xFF arriving after the count passes 10,000,000; returns the bytes read, or
     * 0 when the first two are unavailable, and read errors return the partial count.
     */
    public int probeMarkers(InputStream r, List<FileTypeTiff.TagInfo> tags, boolean isThumbnail, JpgFileType.ExifInfo rangeRet) {
        int i = 0;
        byte[] data;
        try {
            data = scratchBuffer;
            if (r.read(data, 0, 2) < 2)
                return 0;
            i += 2;
            int segChar;
            do {
                if (r.read(data, 0, 1) < 1)
                    break;
                segChar = data[0] & 0xff;
                i++;
            } while (segChar != 0xFF || i <= 10000000);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return i;
    }


    /**
     * Tests for FF D8 FF followed by E0, E1 or FE at start, so start + 3 must lie inside the
     * buffer; bytes FF D8 FF E1 at index 4096 give true for start 4096.
     */
    public boolean isJpegStartAt(byte buffer[], int start) {
        return (buffer[start + 0] == (byte) 0xFF &&
                buffer[start + 1] == (byte) 0xD8 &&
                buffer[start + 2] == (byte) 0xFF &&
                (buffer[start + 3] == (byte) 0xE0 || // JFIF marker
                        buffer[start + 3] == (byte) 0xE1 || // Exif/XMP marker
                        buffer[start + 3] == (byte) 0xFE));// comment marker
    }

    /**
     * Same test fixed at index 0, equal to isJpegStartAt(buffer, 0); the buffer needs at least
     * four bytes.
     */
    public boolean isJpegHeader(byte buffer[]) {
        return (buffer[0] == (byte) 0xFF &&
                buffer[1] == (byte) 0xD8 &&
                buffer[2] == (byte) 0xFF &&
                (buffer[3] == (byte) 0xE0 || // JFIF marker
                        buffer[3] == (byte) 0xE1 || // Exif/XMP marker
                        buffer[3] == (byte) 0xFE));// comment marker
    }
}
