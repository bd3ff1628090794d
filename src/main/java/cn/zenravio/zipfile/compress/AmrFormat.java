/*
 * Recognizes AMR audio by its text magic and measures how far the stream runs inside a larger
 * file. parseItem matches the magic, decodeWith stores the length that scanFrames finds, and
 * buildBundle only reports the entry size. scanFrames picks the header variant, then walks
 * one-byte frame headers, skipping each payload by a size looked up in the band's table.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AmrFormat extends AudioFormatBase {

    /**
     * Cap on counted bytes; the frame walk stops once the total passes it.
     */
    public int mMaxSearchBytes = 50000000;

    /**
     * Payload bytes per frame type, indexed by bits 3-6 of the header byte; -1 ends the scan and 0
     * means no payload. The wideband table below uses the same layout.
     */
    public int[] mSampleSizeTableNarrowband = {

            12, 13, 15, 17, 19, 20, 26, 31,  5,  6, 5, 5,
            -1, -1, -1, 0
    };
    public int[] mSampleSizeTableWideband = {

            18, 23, 33, 37, 41, 47, 51, 59, 61,  6, -1, -1,
            -1, -1,  0, 0
    };

    public AmrFormat() {
        items.add(new FormatDescriptor(this, 3, true, false, 0, true,
                R.drawable.ic_def, "AMR", "AMR recordings.", "audio/3gpp"));
    }

    @Override
    public FormatDescriptor parseItem(byte[] data, RandomAccessReader reader, long offset) {

        // Files start with the "#!AMR" magic
        if (data[0] == '#' && data[1] == '!' && data[2] == 'A' && data[3] == 'M' && data[4] == 'R')
            return items.get(0);
        return null;
    }

    @Override
    public Bundle buildBundle(RandomAccessReader reader, FileEntry entry) {

        Bundle bundle = new Bundle();

        String info = "File size: " + Long.toString(entry.getSize()) + " bytes";

        try {
            decodeDimensions(null);
            synchronized (reader) {
                try {
                    info += "\n(Cannot preview audio/video files)";
                } catch (Exception ex) {
                    clearBitmap();
                }
            }

        } catch (Throwable ignored) {
        }
        bundle.putString("info", info);

        return bundle;
    }

    @Override
    public void decodeWith(RandomAccessReader reader, FileEntry entry) {

        entry.setLength(scanFrames(reader, entry.getOffset(), new ArrayList<String>()));
    }

    /**
     * Returns the byte length of the AMR stream starting at offset: magic header, optional 4-byte
     * field, then frames until an invalid header, the end of data or the size cap. Returns 0 if
     * reading the header fails.
     */
    public int scanFrames(RandomAccessReader reader, long offset, List<String> output) {

        int bytesScanned = 0, headerSize;

        boolean wideBand = false, extendedVer = false;

        try {
            reader.seek(offset);

            // The shared scratchBuffer must hold at least 16 bytes for this header probe.
            byte[] buffer = scratchBuffer;
            reader.readFully(buffer, 0, 16);

            // Where the newline byte sits gives a header of 6, 9, 12 or 15 bytes, the longer forms
            // flagging wideband, the extended layout, or both.
            if (buffer[5] == 0x0a) {
                headerSize = 6;
            } else if (buffer[8] == 0x0a) {
                wideBand = true;
                headerSize = 9;
            } else if (buffer[11] == 0x0a) {
                extendedVer = true;
                headerSize = 12;
            } else if (buffer[14] == 0x0a) {
                extendedVer = true;
                wideBand = true;
                headerSize = 15;
            } else {

                // No newline found, so frames are walked straight from offset.
                headerSize = 0;
            }

            reader.seek(offset);
            reader.skip(headerSize);
            bytesScanned += headerSize;

            // Extended headers carry a 4-byte field after the magic, which is counted into the
            // length.
            if (extendedVer) {
                try {
                    reader.readFully(buffer, 0, 4);
                    bytesScanned += 4;
                    readUint32BE(buffer, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return bytesScanned;
                }
            }

            boolean firstRun = true;
            // fillerBits takes the first frame type below 8; later types below 8 must repeat it,
            // while types 8 and up may appear anywhere.
            int fillerBits = -1;

            while (true) {

                buffer = scratchBuffer;
                try {
                    reader.readFully(buffer, 0, 1);
                } catch (Exception ex) {
                    // End of data: the frames counted so far make up the stream.
                    break;
                }

                // Padding bits of the frame header must be zero
                if ((buffer[0] & 0x83) != 0) {
                    break;
                }

                // Bit 7 is known clear here, so the shift yields 0..15, a valid index into either
                // 16-entry table; 0x3C gives type 7, which is 31 bytes in narrowband.
                int frameType = (buffer[0] >> 3) & 0x0f;

                int frameSize;
                if (wideBand) {
                    frameSize = mSampleSizeTableWideband[frameType];
                } else {
                    frameSize = mSampleSizeTableNarrowband[frameType];
                }

                if (firstRun && frameType < 8) {
                    firstRun = false;
                    fillerBits = frameType;
                }

                if ((fillerBits != -1 && frameType != fillerBits && frameType < 8) ||
                        frameSize < 0) {
                    break;
                }

                reader.skip(frameSize);
                bytesScanned += frameSize;
                // Counts the header byte too, so that 0x3C frame adds 32.
                ++bytesScanned;

                if (bytesScanned > mMaxSearchBytes) {

                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed seek, header read or payload skip discards the whole count.
            return 0;
        }

        return bytesScanned;
    }
}
