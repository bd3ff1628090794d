/*
 * Recognises TIFF-structured images in raw disk data and works out how many bytes each one spans.
 * parseItem looks only at the leading bytes of a candidate block and returns one of the eight
 * FileType items the constructor registers. decodeWith opens a DiskInputStream at the block's
 * position and calls scanTiffLength. That method follows the chain of image file directories
 * through walkIfd, which recurses into sub-directories and maker notes and decodes entry values
 * with the static read helpers. All of them share one ParseState and the scratchBuffer, and they
 * rely on reset() followed by skip() to jump to absolute offsets within the block.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.os.Bundle;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.AudioFormatBase;
import cn.zenravio.zipfile.compress.FileType;
import cn.zenravio.zipfile.compress.DiskReader;
import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.DiskInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FileTypeTiff extends AudioFormatBase {

    /**
     * Registers eight items in a fixed order, and parseItem picks them by list index: 0 is the
     * generic match, 1 to 6 are the variants chosen from header content, and 7 is the separate
     * four-byte signature. Reordering these lines changes which type parseItem reports.
     */
    public FileTypeTiff() {
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "TIFF images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Canon raw images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Sony raw images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Nikon raw images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Kodak raw images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Pentax raw images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Adobe Digital Negative images.", "image/tiff"));
        items.add(new cn.zenravio.zipfile.compress.FileType(this, 0, true, false, 100_000, true, R.drawable.ic_def, "", "Olympus raw images.", "image/tiff"));
    }

    /**
     * Reads fixed indexes up to buffer[10] and searches only the first 512 bytes, so the caller's
     * buffer must hold at least that many bytes. The branches are tested in order and the first
     * match wins.
     */
    @Override
    public FileType parseItem(byte[] buffer, DiskReader raf, long fileSize) {
        FileType result = null;

        // Accepts either TIFF byte-order header: "II" followed by 42 as a little-endian 16-bit
        // value, or "MM" followed by 42 as a big-endian one.
        if ((buffer[0] == (byte)'I' && buffer[1] == (byte)'I' && buffer[2] == (byte)42 && buffer[3] == 0) ||
            (buffer[0] == (byte)'M' && buffer[1] == (byte)'M' && buffer[2] == 0 && buffer[3] == (byte)42)) {

            try {
                // Starts from the generic item, so a header that passes the byte-order check but
                // matches no variant test below is still reported as item 0.
                result = items.get(0);
            } catch (Exception ex) {
                return(null);
            }

            try {
                // Looks for the two letters and the version byte at offsets 8 to 10, directly
                // after the 8-byte TIFF header. This test runs before the string searches, so it
                // takes priority over them.
                if (buffer[8] == (byte)'C' && buffer[9] == (byte)'R' && buffer[10] == 2) {
                    result = items.get(1);
                } else if ((indexOf(buffer, new byte[]{}, 0, 512) >= 0) || (indexOf(buffer, new byte[]{}, 0, 512) >= 0)) {
                    result = items.get(6);
                } else if (indexOfAscii(buffer, "SONY", 0, 512) >= 0) {
                    result = items.get(2);
                } else if (indexOfAscii(buffer, "NIKON", 0, 512) >= 0) {
                    result = items.get(3);
                } else if (indexOfAscii(buffer, "", 0, 512) >= 0) {
                    result = items.get(4);
                } else if (indexOfAscii(buffer, "PENTAX", 0, 512) >= 0) {
                    result = items.get(5);
                }
            } catch (Exception ex) {}

            // Returns here for every TIFF header, so the four-byte signature check below is
            // reached only when the byte-order test fails.
            return(result);
        }

        // Matches this four-byte signature without walking any directories and maps it to the last
        // registered item.
        if (buffer[0] == (byte)'I' && buffer[1] == (byte)'I' && buffer[2] == (byte)'R' && buffer[3] == (byte)'O') {
            result = items.get(7);
        }

        return(result);
    }

    /**
     * Always returns a bundle holding the "info" string built from the entry's stored size. Any
     * exception from the scan is caught, and clearBitmap is called when the inner block fails.
     */
    @Override
    public Bundle buildBundle(DiskReader raf, DecodeOptions entry) {
        Bundle result = new Bundle();
        String info = "File size: " + Long.toString(entry.getFileSize()) + " bytes";

        try {
            loadStreamImage(null);

            // Holds the reader's monitor while the DiskInputStream reads through it, so no other
            // block synchronized on the same reader runs during the scan.
            synchronized (raf) {
                try {
                    List<TagInfo> tags = new ArrayList<TagInfo>();
                    scanTiffLength(new DiskInputStream(raf, entry.getPosition(), entry.getFileSize()), tags);

                    if (! tags.isEmpty()) {
                        // Any parsed tag is treated like a failed parse
                        throw new NullPointerException();
                    }
                } catch (Exception ex) {
                    clearBitmap();
                }
            }
        } catch (Exception ex) {
        }

        result.putString("info", info);
        return(result);
    }

    /**
     * Measures the image in place and stores the result as the entry's file size. Exceptions are
     * printed and otherwise swallowed, so a failed scan leaves whatever size was set before the
     * exception.
     */
    @Override
    public void decodeWith(DiskReader raf, DecodeOptions entry) {
        try {
            List<TagInfo> tags = new ArrayList<TagInfo>();
            // Bounds the stream by the rest of the reader rather than by the old size. For
            // example, position 4,096 in a 1,000,000-byte reader gives the scan 995,904 bytes to
            // follow offsets into.
            long exifEnd = scanTiffLength(new DiskInputStream(raf, entry.getPosition(), raf.length() - entry.getPosition()), tags);
            // Sets the size before the tag check below, so the measured length is kept even when
            // that check throws.
            entry.setFileSize(exifEnd);

            if (! tags.isEmpty()) {
                // Any parsed tag is reported as a failure
                throw new NullPointerException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries state through the whole directory walk. offset is the next directory to read, and 0
     * tells every chain loop to stop. end is the furthest byte position seen so far, and it only
     * ever grows.
     */
    @SuppressWarnings("All")
    public static class ParseState {
        public long offset = 0;
        public long end = 0;
    }

    /**
     * Byte size of one value for each TIFF field type code 1 to 12, indexed by the code; index 0
     * is a placeholder. A type code above 12 makes the lookup throw
     * ArrayIndexOutOfBoundsException, which the callers of scanTiffLength catch.
     */
    public static int[] typeSizes = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /**
     * One 12-byte directory entry: a 16-bit tag, a 16-bit type, a 32-bit count and a 32-bit
     * value-or-offset field.
     */
    @SuppressWarnings("All")
    public static class IfdEntry
    {
        public int tag = 0;
        public int type = 0;
        public int count = 0;
        /**
         * Holds the raw 32-bit field as read in the file's byte order. For values that don't fit
         * in 4 bytes, walkIfd has already added the base offset, so the field is then an absolute
         * position in the stream.
         */
        public int valueOffset = 0;
    }

    @SuppressWarnings("All")
    public enum MakerNoteType
    {
        None,
        Fujifilm,
        NikonType1,
        NikonType2,
        NikonType3
    }

    /**
     * One decoded tag. value holds the values as text joined by spaces. group is 0 for the main
     * chain and the parent tag number for sub-directories and maker notes.
     */
    @SuppressWarnings("All")
    public static class TagInfo
    {
        public int tag;
        public String value;
        public int group;
        public MakerNoteType kind;
    }

    /**
     * Returns unsigned values as longs. Data that fits in the 4-byte field is taken from
     * valueOffset itself, and anything larger is read from the stream at valueOffset.
     */
    public static List<Long> readLongValues(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Long> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (entry.count > 10_000) {
            return(result);
        }

        // Rebuilds the field's bytes in file order. Example: little-endian file bytes 03 00 05 00
        // were read as 0x00050003; putInt writes 00 05 00 03, and the reverse restores 03 00 05
        // 00, so readUint16LE at 0 and 2 gives 3 and 5.
        byte[] source = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();

        if (! bigEndian) {
            reverseBytes(source, 4);
        }

        // These three cases are exactly the ones walkIfd leaves without a base offset: up to four
        // 1-byte values, up to two 2-byte values, or one 4-byte value stored inline.
        if ((typeSizes[entry.type] == 1) && (entry.count <= 4)) {
            for (int r = 0; r < entry.count; ++r) {
                result.add((long)(source[r] & 0xFF));
            }
        } else if ((typeSizes[entry.type] == 2) && (entry.count <= 2)) {
            for (int r = 0; r < entry.count; ++r) {
                result.add((long)((bigEndian ? readUint16BE(source, r * 2) : readUint16LE(source, r * 2)) & 0xFFFF));
            }
        } else if ((typeSizes[entry.type] == 4) && (entry.count == 1)) {
            // Masks to 32 bits so a field with the top bit set, stored as a negative int, becomes
            // 0x80000000 to 0xFFFFFFFF instead of a negative long.
            result.add(entry.valueOffset & 0xFFFFFFFFL);
        } else {
            // Rewinds and skips forward, so valueOffset is taken relative to the point reset()
            // returns to, which is the TIFF header. A type whose size is not 1, 2 or 4 adds
            // nothing here.
            bytes.reset();
            bytes.skip(entry.valueOffset);

            for (int r = 0; r < entry.count; ++r) {
                if (typeSizes[entry.type] == 1) {
                    bytes.read(scratchBuffer, 0, 1);
                    result.add((long)(scratchBuffer[0] & 0xFF));
                } else if (typeSizes[entry.type] == 2) {
                    bytes.read(scratchBuffer, 0, 2);
                    result.add((long)((bigEndian ? readUint16BE(scratchBuffer, 0) : readUint16LE(scratchBuffer, 0)) & 0xFFFF));
                } else if (typeSizes[entry.type] == 4) {
                    bytes.read(scratchBuffer, 0, 4);
                    result.add((bigEndian ? readUint32BE(scratchBuffer, 0) : readUint32LE(scratchBuffer, 0)) & 0xFFFFFFFFL);
                }
            }
        }

        return(result);
    }

    /**
     * Each value is 8 bytes, a 32-bit numerator followed by a 32-bit denominator, always read from
     * the stream because a rational never fits in the 4-byte field.
     */
    public static List<Double> readUnsignedRationals(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Double> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (entry.count > 1_024) {
            return(result);
        }

        byte[] source = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();

        if (! bigEndian) {
            reverseBytes(source, 4);
        }

        bytes.reset();
        bytes.skip(entry.valueOffset);

        for (int r = 0; r < entry.count; ++r) {
            bytes.read(scratchBuffer, 0, 8);

            // Both halves are masked to 32 bits, so the values come out non-negative.
            long hi1 = bigEndian ? readUint32BE(scratchBuffer, 0) : readUint32LE(scratchBuffer, 0);
            long lo1 = (bigEndian ? readUint32BE(scratchBuffer, 4) : readUint32LE(scratchBuffer, 4)) & 0xFFFFFFFFl;

            long hi2 = (hi1 & 0xFFFFFFFFl);

            // Substitutes 1 for a zero denominator so the division cannot yield infinity or NaN.
            // For example, 72/0 becomes 72.0.
            if (lo1 == 0) {
                lo1 = 1;
            }

            double d = (double)hi2 / (double)lo1;
            result.add(d);
        }

        return(result);
    }

    /**
     * Same 8-byte layout as readUnsignedRationals, but no mask is applied, so the sign of each
     * half is whatever readUint32BE or readUint32LE returns.
     */
    public static List<Double> readSignedRationals(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Double> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (entry.count > 1_024) {
            return(result);
        }

        byte[] source = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();

        if (! bigEndian) {
            reverseBytes(source, 4);
        }

        bytes.reset();
        bytes.skip(entry.valueOffset);

        for (int r = 0; r < entry.count; ++r) {
            bytes.read(scratchBuffer, 0, 8);

            long hi1 = (bigEndian ? readUint32BE(scratchBuffer, 0) : readUint32LE(scratchBuffer, 0));
            long lo1 = (bigEndian ? readUint32BE(scratchBuffer, 4) : readUint32LE(scratchBuffer, 4));

            if (lo1 == 0) {
                lo1 = 1;
            }

            double d = ((double)hi1 / (double)lo1);
            result.add(d);
        }

        return(result);
    }

    /**
     * Mirrors readLongValues with the same inline and out-of-line cases, but without masks, so
     * sign extension comes from the Java byte-to-long cast.
     */
    public static List<Long> readSignedValues(IfdEntry dir, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Long> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (dir.count > 10_000) {
            return(result);
        }

        byte[] source = ByteBuffer.allocate(4).putInt(dir.valueOffset).array();

        if (! bigEndian) {
            reverseBytes(source, 4);
        }

        if ((typeSizes[dir.type] == 1) && (dir.count <= 4)) {
            for (int r = 0; r < dir.count; ++r) {
                // Casting a byte directly sign-extends it: 0xFF becomes -1 instead of 255.
                result.add((long)source[r]);
            }
        } else if ((typeSizes[dir.type] == 2) && (dir.count <= 2)) {
            for (int r = 0; r < dir.count; ++r) {
                result.add((long)(bigEndian ? readUint16BE(source, r * 2) : readUint16LE(source, r * 2)));
            }
        } else if ((typeSizes[dir.type] == 4) && (dir.count == 1)) {
            result.add((long)dir.valueOffset);
        } else {
            bytes.reset();
            bytes.skip(dir.valueOffset);

            for (int r = 0; r < dir.count; ++r) {
                if (typeSizes[dir.type] == 1) {
                    bytes.read(scratchBuffer, 0, 1);
                    result.add((long)scratchBuffer[0]);
                } else if (typeSizes[dir.type] == 2) {
                    bytes.read(scratchBuffer, 0, 2);
                    result.add((long)(bigEndian ? readUint16BE(scratchBuffer, 0) : readUint16LE(scratchBuffer, 0)));
                } else if (typeSizes[dir.type] == 4) {
                    bytes.read(scratchBuffer, 0, 4);
                    result.add(bigEndian ? readUint32BE(scratchBuffer, 0) : readUint32LE(scratchBuffer, 0));
                }
            }
        }

        return(result);
    }

    /**
     * A single float is decoded from the 4-byte field. Several floats are read from the stream, 4
     * bytes at a time.
     */
    public static List<Double> readFloats(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Double> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (entry.count > 1_024) {
            return(result);
        }

        byte[] source = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();

        if (! bigEndian) {
            reverseBytes(source, 4);
        }

        if (entry.count == 1) {
            result.add((double)ByteBuffer.wrap(source).getFloat());
        } else {
            bytes.reset();
            bytes.skip(entry.valueOffset);
            
            for (int r = 0; r < entry.count; ++r) {
                bytes.read(scratchBuffer, 0, 4);

                // Reverses little-endian input into the big-endian order that ByteBuffer uses by
                // default.
                if (! bigEndian) {
                    reverseBytes(scratchBuffer, 4);
                }

                result.add((double)ByteBuffer.wrap(scratchBuffer, 0, 4).getFloat());
            }
        }

        return(result);
    }

    /**
     * Always reads from the stream, because an 8-byte double never fits in the 4-byte field. The
     * values are flipped to big-endian before getDouble.
     */
    public static List<Double> readDoubles(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        List<Double> result = new ArrayList<>();

        // Limit to allow bad parses to fail elegantly
        if (entry.count > 1_024) {
            return(result);
        }

        bytes.reset();
        bytes.skip(entry.valueOffset);
            
        for (int r = 0; r < entry.count; ++r) {
            bytes.read(scratchBuffer, 0, 8);

            if (! bigEndian) {
                reverseBytes(scratchBuffer, 8);
            }

            result.add(ByteBuffer.wrap(scratchBuffer, 0, 8).getDouble());
        }

        return(result);
    }

    /**
     * Treats count as including a terminating byte and drops the last byte without checking it.
     * For example, count 4 stored inline as "ABC" plus NUL returns "ABC". A count of 0 or above
     * 4,096 returns an empty string.
     */
    public static String readAscii(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        byte[] raw;

        if ((entry.count == 0) || (entry.count > 4_096)) {
            return("");
        } else if (entry.count <= 4) {
            raw = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();
            if (! bigEndian) {
                reverseBytes(raw, 4);
            }
        } else {
            bytes.reset();
            bytes.skip(entry.valueOffset);
            raw = new byte[entry.count];
            bytes.read(raw, 0, entry.count);
        }

        return(new String(raw, 0, entry.count - 1, "ASCII"));
    }

    /**
     * Returns the field's bytes in file order. A count of 0 or above 64,000 yields a one-byte
     * placeholder array.
     */
    public static byte[] readRawBytes(IfdEntry entry, InputStream bytes, boolean bigEndian) throws IOException
    {
        byte[] raw = new byte[1];

        if ((entry.count == 0) || (entry.count > 64_000)) {
            return(raw);
        } else if (entry.count <= 4) {
            raw = ByteBuffer.allocate(4).putInt(entry.valueOffset).array();
            if (bigEndian) {
                return(raw);
            }

            reverseBytes(raw, 4);
        } else {
            bytes.reset();
            bytes.skip(entry.valueOffset);
            // Allocates count times the type size, so for example 100 SHORT values read 200 bytes.
            raw = new byte[entry.count * typeSizes[entry.type]];
            bytes.read(raw, 0, raw.length);
        }

        return(raw);
    }

    /**
     * Reads the directory at state.offset and extends state.end to cover it, its out-of-line
     * values, and any strip, tile or sub-file data it points to. It appends the remaining tags and
     * leaves state.offset at the next directory in the chain. Setting state.offset to 0 stops the
     * caller's chain loop. Nesting stops after level 8.
     */
    public static void walkIfd(InputStream bytes, ParseState state, int ifdIndex, long baseOffset, MakerNoteType mnType, boolean bigEndian, List<TagInfo> tags, int level) throws IOException
    {
        // Limit to allow bad parses to fail elegantly
        if (level > 8) {
            state.offset = 0;
            return;
        }

        // Every read begins by rewinding, because the value readers called below move the stream
        // position.
        bytes.reset();
        bytes.skip(state.offset);

        bytes.read(scratchBuffer, 0, 2);
        int entryCount = bigEndian ? readUint16BE(scratchBuffer, 0) : readUint16LE(scratchBuffer, 0);

        // Limit to allow bad parses to fail elegantly
        if (entryCount > 1_024) {
            state.offset = 0;
            return;
        }

        // The directory occupies a 2-byte count, 12 bytes per entry and a 4-byte next pointer. For
        // example, 10 entries at offset 8 give 8 + 2 + 120 + 4 = 134.
        if (state.offset + 2 + entryCount * 12 + 4 > state.end) {
            state.end = state.offset + 2 + entryCount * 12 + 4;
        }

        List<IfdEntry> entries = new ArrayList<>();

        for (int r = 0; r < entryCount; ++r) {
            bytes.read(scratchBuffer, 0, 12);
            IfdEntry e = new IfdEntry();
            entries.add(e);
            e.tag = bigEndian ? readUint16BE(scratchBuffer, 0) : readUint16LE(scratchBuffer, 0);
            e.type = bigEndian ? readUint16BE(scratchBuffer, 2) : readUint16LE(scratchBuffer, 2);
            e.count = (int)(bigEndian ? readUint32BE(scratchBuffer, 4) : readUint32LE(scratchBuffer, 4));
            e.valueOffset = (int)(bigEndian ? readUint32BE(scratchBuffer, 8) : readUint32LE(scratchBuffer, 8));

            // True only when the value does not fit inline. Such fields are offsets, so the base
            // offset is applied and end is extended past the value data.
            if ((typeSizes[e.type] != 1) || (e.count > 4)) {
                if ((typeSizes[e.type] != 2) || (e.count > 2)) {
                    if ((typeSizes[e.type] != 4) || (e.count != 1)) {
                        e.valueOffset += baseOffset;

                        if (e.valueOffset + typeSizes[e.type] * e.count > state.end) {
                            state.end = e.valueOffset + typeSizes[e.type] * e.count;
                        }
                    }
                }
            }
        }

        // Reads the next-directory pointer before any value is decoded. The readers below
        // reposition the stream, and recursive walks overwrite state.offset, so the pointer is
        // kept locally and restored at the end.
        bytes.read(scratchBuffer, 0, 4);
        long nextToParse = bigEndian ? readUint32BE(scratchBuffer, 0) : readUint32LE(scratchBuffer, 0);

        List<Long> stripOffsets = null;
        List<Long> stripByteCounts = null;
        List<Long> tileOffsets = null;
        List<Long> tileByteCounts = null;
        List<Long> subIfdOffsets = null;
        List<Long> subIfdByteCounts = null;

        for (IfdEntry entry : entries) {
            if (entry.tag == TIFF_STRIP_OFFSETS) {
                stripOffsets = readLongValues(entry, bytes, bigEndian);
            } else if (entry.tag == TIFF_STRIP_BYTES) {
                stripByteCounts = readLongValues(entry, bytes, bigEndian);
            } else if (entry.tag == TIFF_TILE_OFFSETS) {
                tileOffsets = readLongValues(entry, bytes, bigEndian);
            } else if (entry.tag == TIFF_TILE_BYTES) {
                tileByteCounts = readLongValues(entry, bytes, bigEndian);
            } else if (entry.tag == TIFF_SUBFILE_OFFSET) {
                subIfdOffsets = readLongValues(entry, bytes, bigEndian);
            } else if (entry.tag == TIFF_SUBFILE_OFFSET_LEN) {
                subIfdByteCounts = readLongValues(entry, bytes, bigEndian);
            } else if ((entry.tag == TIFF_SUBFILE_OFFSETS) || (entry.tag == TIFF_GPSINFO_OFFSET) || (entry.tag == TIFF_EXIF_OFFSET) || (entry.tag == TIFF_INTEROP_OFFSET)) {
                List<Long> offsets = readLongValues(entry, bytes, bigEndian);

                // Limit to allow us to bail out on bad parses
                int maxUntilBail = offsets.size();
                if (maxUntilBail > 32) {
                    maxUntilBail = 32;
                }

                for (int r = 0; r < maxUntilBail; ++r) {
                    state.offset = offsets.get(r);

                    // Limit to allow us to bail out on bad parses
                    for (int c = 0; c < 32; ++c) {
                        walkIfd(bytes, state, entry.tag, 0, MakerNoteType.None, bigEndian, tags, level + 1);

                        if (state.offset == 0) {
                            break;
                        }
                    }
                }
            } else if (entry.tag == TIFF_MAKERNOTE) {
                // Only an out-of-line maker note can exceed 16 bytes, so inline ones are ignored.
                byte[] makerNote = readRawBytes(entry, bytes, bigEndian);

                if (makerNote.length > 16) {
                    if ((makerNote[0] == (byte)'F') && (makerNote[1] == (byte)'U') && (makerNote[2] == (byte)'J') && (makerNote[3] == (byte)'I')) {
                        // Takes the directory position from the 32-bit value at byte 8 of the
                        // note, relative to the note's start, and uses the note's start as the
                        // base for value offsets.
                        state.offset = entry.valueOffset + (bigEndian ? readUint32BE(makerNote, 8) : readUint32LE(makerNote, 8));
                        walkIfd(bytes, state, entry.tag, entry.valueOffset, MakerNoteType.Fujifilm, bigEndian, tags, level + 1);
                    }

                    if ((makerNote[0] == (byte)'N') && (makerNote[1] == (byte)'i') && (makerNote[2] == (byte)'k') && (makerNote[3] == (byte)'o') && (makerNote[4] == (byte)'n')) {
                        if ((makerNote[5] == 0) && (makerNote[6] == 1)) {
                            // A type 1 block is left unparsed
                        } else if ((makerNote[5] == 0) && (makerNote[6] == 2)) {
                            // This looks like a type 3 exif block
                            boolean nMotorola = ((makerNote[10] == (byte)'M') && (makerNote[11] == (byte)'M') && (makerNote[12] == 0) && (makerNote[13] == (byte)42));

                            long mDirOffset = (nMotorola ? readUint32BE(makerNote, 14) : readUint32LE(makerNote, 14));
                            // The example: a note at 5,000 whose inner offset is 8 gives a
                            // directory position of 5,000 + 10 + 8 = 5,018 and a value base of
                            // 5,000 + 2 + 8 = 5,010.
                            state.offset = entry.valueOffset + 10 + mDirOffset;

                            walkIfd(bytes, state, entry.tag, entry.valueOffset + 2 + mDirOffset, MakerNoteType.NikonType3, nMotorola, tags, level + 1);
                        }
                    }

                }
            } else {
                // Decodes any other tag by its type code. A type not listed leaves the list empty
                // and stores an empty string.
                List<Object> values = new ArrayList<>();

                if (entry.type == TIFF_ASCII) {
                    values.add(readAscii(entry, bytes, bigEndian));
                } else if (entry.type == TIFF_RATIONAL) {
                    values.addAll(readUnsignedRationals(entry, bytes, bigEndian));
                } else if ((entry.type == TIFF_BYTE) || (entry.type == TIFF_SHORT) || (entry.type == TIFF_LONG)) {
                    values.addAll(readLongValues(entry, bytes, bigEndian));
                } else if ((entry.type == TIFF_SBYTE) || (entry.type == TIFF_UNDEFINED) || (entry.type == TIFF_SSHORT) || (entry.type == TIFF_SLONG)) {
                    values.addAll(readSignedValues(entry, bytes, bigEndian));
                } else if (entry.type == TIFF_SRATIONAL) {
                    values.addAll(readSignedRationals(entry, bytes, bigEndian));
                } else if (entry.type == TIFF_FLOAT) {
                    values.addAll(readFloats(entry, bytes, bigEndian));
                } else if (entry.type == TIFF_DOUBLE) {
                    values.addAll(readDoubles(entry, bytes, bigEndian));
                }

                String strValue = "";
                // Joins at most 128 values with single spaces. For example, [72.0] becomes "72.0"
                // and [1, 2, 3] becomes "1 2 3".
                int maxUntilBail = values.size();

                // Limit to allow us to bail out on bad parses
                if (maxUntilBail > 128) {
                    maxUntilBail = 128;
                }

                if (maxUntilBail == 1) {
                    strValue = values.get(0).toString();
                } else if (maxUntilBail > 1) {
                    for (int r = 0; r < maxUntilBail; ++r) {
                        if (r > 0) {
                            strValue += " ";
                        }

                        strValue += values.get(r).toString();
                    }
                }

                TagInfo temp = new TagInfo();
                temp.tag = entry.tag;
                temp.value = strValue;
                temp.group = ifdIndex;
                temp.kind = mnType;
                tags.add(temp);
            }
        }

        // Extends end past each strip's data. For example, a strip at 1,000 with 500 bytes makes
        // end at least 1,500. The byte-count list is indexed by strip number, so it must be at
        // least as long as the offset list.
        if ((stripOffsets != null) && (stripByteCounts != null)) {
            for (int r = 0; r < stripOffsets.size(); ++r) {
                long desired = stripOffsets.get(r) + stripByteCounts.get(r);

                if (desired > state.end) {
                    state.end = desired;
                }
            }
        }

        if ((tileOffsets != null) && (tileByteCounts != null)) {
            for (int r = 0; r < tileOffsets.size(); ++r) {
                long desired = tileOffsets.get(r) + tileByteCounts.get(r);

                if (desired > state.end) {
                    state.end = desired;
                }
            }
        }

        if ((subIfdOffsets != null) && (subIfdByteCounts != null)) {
            for (int r = 0; r < subIfdOffsets.size(); ++r) {
                long desired = subIfdOffsets.get(r) + subIfdByteCounts.get(r);

                if (desired > state.end) {
                    state.end = desired;
                }
            }
        }

        // Restores the pointer saved before decoding, replacing whatever the recursive walks left
        // in state.offset.
        state.offset = nextToParse;
    }

    /**
     * Returns the block length in bytes, rounded up to an even number. It returns 0 when the first
     * two bytes are not a byte-order mark.
     */
    public static long scanTiffLength(InputStream bytes, List<TagInfo> tags) throws IOException
    {
        ParseState state = new ParseState();

        bytes.reset();
        bytes.read(scratchBuffer, 0, 8);
        // "MM" means big-endian, and that flag is passed as bigEndian to every reader below.
        boolean isLittle = ((scratchBuffer[0] == (byte)'I') && (scratchBuffer[1] == (byte)'I'));
        boolean isMotorola = ((scratchBuffer[0] == (byte)'M') && (scratchBuffer[1] == (byte)'M'));

        if (! isLittle && ! isMotorola) {
            return(state.end);
        }

        // Bytes 4 to 7 of the header give the first directory's offset.
        state.offset = (isMotorola ? readUint32BE(scratchBuffer, 4) : readUint32LE(scratchBuffer, 4));

        // Limit to allow us to bail out on bad parses
        for (int r = 0; r < 32; ++r) {
            // Walks the main chain, up to 32 directories long, grouped as 0.
            walkIfd(bytes, state, 0, 0, MakerNoteType.None, isMotorola, tags, 0);

            if (state.offset == 0) {
                break;
            }
        }

        try {
            // Tags 0x201 and 0x202 are parsed as one integer each, with the last occurrence
            // winning. A value holding several numbers fails parseInt, and the catch then leaves
            // end unchanged.
            int jpegOffset = 0;
            int jpegLength = 0;

            for (TagInfo tag : tags) {
                if (tag.tag == 0x201) {
                    jpegOffset = Integer.parseInt(tag.value);
                } else if (tag.tag == 0x202) {
                    jpegLength = Integer.parseInt(tag.value);
                }
            }

            long maxSeenPosition = jpegOffset + jpegLength;

            if (maxSeenPosition > state.end) {
                state.end = maxSeenPosition;
            }
        } catch (Exception ex) {}

        // TIFF data begins on word boundaries, so an odd end such as 1,001 becomes 1,002.
        if ((state.end % 2) != 0) {
            ++state.end; // Add in padding to make even
        }

        return(state.end);
    }

    /**
     * Field type codes as stored in each entry's type field; they match the indexes of typeSizes.
     */
    private static final int TIFF_BYTE = 1;
    private static final int TIFF_ASCII = 2;
    private static final int TIFF_SHORT = 3;
    private static final int TIFF_LONG = 4;
    private static final int TIFF_RATIONAL = 5;
    private static final int TIFF_SBYTE = 6;
    private static final int TIFF_UNDEFINED = 7;
    private static final int TIFF_SSHORT = 8;
    private static final int TIFF_SLONG = 9;
    private static final int TIFF_SRATIONAL = 10;
    private static final int TIFF_FLOAT = 11;
    private static final int TIFF_DOUBLE = 12;

    /**
     * Tags whose value lists are paired by index to extend the computed end; walkIfd does not
     * store them as TagInfo.
     */
    private static final int TIFF_STRIP_OFFSETS = 0x0111;
    private static final int TIFF_STRIP_BYTES = 0x0117;
    private static final int TIFF_TILE_OFFSETS = 0x0144;
    private static final int TIFF_TILE_BYTES = 0x0145;
    private static final int TIFF_SUBFILE_OFFSET = 0x0120;
    private static final int TIFF_SUBFILE_OFFSET_LEN = 0x0121;

    /**
     * Tags whose values are offsets of further directories that walkIfd follows recursively.
     */
    private static final int TIFF_SUBFILE_OFFSETS = 0x014A;

    /**
     * Maker-note tag, decoded as raw bytes and parsed only when the note starts with one of the
     * two prefixes walkIfd checks.
     */
    private static final int TIFF_MAKERNOTE = 0x927C;
    private static final int TIFF_GPSINFO_OFFSET = 0x8825;
    private static final int TIFF_EXIF_OFFSET = 0x8769;
    private static final int TIFF_INTEROP_OFFSET = 0xA005;


}
