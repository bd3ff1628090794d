/*
 * Recognizes PNG data read through a DiskReader, measures how many bytes it occupies by walking
 * its chunks, and builds an info bundle with its size and dimensions. parseItem matches the
 * signature, and decodeWith stores the measured length in the FileEntry. createBitmap and
 * buildBundle then read that many bytes from the entry's position through a SubStream while
 * holding the reader's lock. They skip decoding for entries of 5,000,000 bytes or more.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.os.Bundle;

public class PngThumbnailGenerator extends AudioFormatBase {

    public PngThumbnailGenerator() {
        items.add(new FormatDescriptor(this, 0, true, false, 0, false, R.drawable.ic_def, "PNG", "Images commonly found in web pages.", "image/png"));
    }

    @Override
    public Bitmap createBitmap(DiskReader reader, FileEntry entry) {
        try {
            // Holds the reader's lock for the whole decode, so no other code synchronized on this
            // reader can interleave its reads.
            synchronized (reader) {
                try {
                    if (entry.getFileSize() < 5000000) {
                        SubStream decoderStream = new SubStream(reader, entry.getPosition(), entry.getFileSize());
                        decodeStreamBitmap(decoderStream);
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public FormatDescriptor parseItem(byte[] header, DiskReader reader, long position) {
        // Checks only the first four signature bytes, 0x89 followed by ASCII PNG, so header must
        // hold at least four bytes.
        if (header[0] == (byte) 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
            return items.get(0);
        }
        return null;
    }

    @Override
    public Bundle buildBundle(DiskReader reader, FileEntry entry) {
        final Bundle bundle = new Bundle();

        String info = "File size: " + Long.toString(entry.getFileSize()) + " bytes";
        String dimensions = null;

        try {
            decodeDimensions(null);

            synchronized (reader) {
                try {
                    dimensions = "";
                    if (entry.getFileSize() < 5000000) {
                        SubStream decoderStream = new SubStream(reader, entry.getPosition(), entry.getFileSize());
                        dimensions = decodeDimensions(decoderStream);
                    }
                    // Dimensions are shown only when decoding returned text and a bitmap is
                    // available; otherwise the size line gets a preview-unavailable note.
                    if (dimensions.length() > 0 && getBitmap() != null) {
                        dimensions = info + "\nDimensions: " + dimensions;
                    } else {
                        dimensions = info + "\n(Preview unavailable)";
                    }
                } catch (Exception e) {
                    // On an Exception the bitmap is cleared and the bundle keeps only the size
                    // line.
                    clearBitmap();
                    dimensions = info;
                } catch (Throwable e) {
                }
                info = dimensions;
            }
        } catch (Exception e) {
        }

        bundle.putString("info", info);
        return bundle;
    }

    /**
     * Sets the entry's size to the PNG length found by findPngEnd, counted from the entry's
     * position.
     */
    @Override
    public void decodeWith(DiskReader reader, FileEntry entry) {
        long pos = entry.getPosition();

        int size = findPngEnd(reader, pos);
        entry.setFileSize(size);
    }

    /**
     * Returns the byte length from pos through the end of the IEND chunk's CRC, or a partial
     * length when a read fails, the first chunk is not IHDR or a chunk length exceeds 10,000,000.
     * After the 8-byte signature, each chunk is a 4-byte big-endian length, a 4-byte type, the
     * data and a 4-byte CRC. Example: signature, IHDR with 13 data bytes, then an empty IEND give
     * 8 + 25 + 12 = 45.
     */
    public int findPngEnd(DiskReader reader, long pos) {
        int size = 0;
        byte[] intBuf;
        int offset;
        boolean sawStart;

        try {
            intBuf = new byte[4];

            reader.seek(pos);
            offset = 8;
            // The signature is read into scratchBuffer only to move past it; it is not checked
            // here.
            reader.read(scratchBuffer, 0, 8);
            sawStart = false;
        } catch (Exception e) {
            e.printStackTrace();

            return size;
        }

        while (true) {
            try {
                reader.read(intBuf, 0, 4);
                offset += 4;
                long blockLength = readUint32BE(intBuf, 0);

                reader.read(intBuf, 0, 4);
                // size now marks the end of the type field; the data length is added below.
                size = offset + 4;

                // PNG header: the first chunk has to be IHDR
                try {
                    if (!sawStart && (intBuf[0] != 'I' || intBuf[1] != 'H' || intBuf[2] != 'D' || intBuf[3] != 'R')) {
                        return size;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    return size;
                }

                if (blockLength > 10000000) {
                    return size;
                }

                if (blockLength > 0) {
                    reader.skip(blockLength);
                    size += blockLength;
                }
            } catch (Exception e) {
                e.printStackTrace();

                return offset;
            }

            try {
                // chunk CRC
                reader.skip(4);
                // offset moves past the CRC to the start of the next chunk.
                offset = size + 4;

                if (intBuf[0] == 'I' && intBuf[1] == 'E' && intBuf[2] == 'N' && intBuf[3] == 'D') {
                    return offset;
                }

                // Set only after the first chunk passes the IHDR test, so later chunks are not
                // checked against it.
                sawStart = true;
            } catch (Exception e) {
                e.printStackTrace();

                return size;
            }
        }
    }
}
