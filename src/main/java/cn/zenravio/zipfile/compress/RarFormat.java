package cn.zenravio.zipfile.compress;

import android.os.Bundle;

/**
 * Recognises RAR data by its fixed marker and measures the archive length by walking its block
 * headers.
 */
public class RarFormat extends AudioFormatBase {
    private static final int MARKER_LENGTH = 7;

    public RarFormat() {
        super();
        items.add(new FormatDescriptor(this, 4, true, false, 0, true, R.drawable.ic_def,
                "RAR",
                "RAR archives.",
                "application/x-rar-compressed"));
    }

    @Override
    public FormatDescriptor parseItem(byte[] header, RandomAccessReader input, long start) {
        // Needs at least seven header bytes, all matching the fixed marker, or the input is
        // rejected with null.
        if (header[0] != 0x52 || header[1] != 0x61 || header[2] != 0x72 || header[3] != 0x21 ||
                header[4] != 0x1a || header[5] != 0x07 || header[6] != 0x00)
            return null;

        // The single descriptor registered in the constructor.
        return items.get(0);
    }

    @Override
    public Bundle buildBundle(RandomAccessReader input, FileEntry fileEntry) {
        Bundle bundle = new Bundle();
        long fileSize = fileEntry.getFileSize();
        StringBuilder previewText = new StringBuilder();
        previewText.append("File size: ").append(Long.toString(fileSize)).append(" bytes");

        try {
            // The unavailable note is appended only if this call returns normally; if it throws,
            // the info text holds just the size.
            AudioFormatBase.decodeDimensions(null);

            previewText.append("\n(Preview unavailable)");
        } catch (Exception e) {
            // Ignore.
        }
        bundle.putString("info", previewText.toString());

        return bundle;
    }

    @Override
    public void decodeWith(RandomAccessReader input, FileEntry fileEntry) {
        long position = fileEntry.getPosition();
        // The scanned length becomes the entry's size.
        int fileSize = findArchiveEnd(input, position);

        fileEntry.setFileSize(fileSize);
    }

    /**
     * Scan through the segments in the RAR file to find the end of the archive data.
     *
     * @param input    Data source containing the RAR archive data.
     * @param position Position in the data source where archive starts.
     * @return Length of the archive data counted from the start position.
     */
    public int findArchiveEnd(RandomAccessReader input, long position) {
        try {
            // A failed seek reports length 0.
            input.seek(position);

            int archiveLength = 0;
            try {
                while (true) {
                    // Every block starts with a seven-byte header: CRC, type, flags and header
                    // size.
                    int headerSize = MARKER_LENGTH;
                    input.readData(scratchBuffer, 0, MARKER_LENGTH);

                    // CRC16: 2 bytes
                    int segmentCRC16 = AudioFormatBase.readUint16LE(scratchBuffer, 0);

                    // Segment type: 1 byte
                    int segmentType = scratchBuffer[2] & 0xff;

                    // Segment flags: 2 bytes
                    int segmentFlags = AudioFormatBase.readUint16LE(scratchBuffer, 3);

                    // Size of segment header: 2 bytes
                    long segmentSize = AudioFormatBase.readUint16LE(scratchBuffer, 5);

                    // Detect end marker.
                    if (segmentType == 0x7b && segmentCRC16 == 0x3dc4)
                        return archiveLength + MARKER_LENGTH;

                    // Only known block types continue the scan.
                    if (segmentType < 0x72 || segmentType > 0x7a)
                        return archiveLength;

                    // High bit set: add 4 bytes for 32-bit size.
                    if ((segmentFlags & 0x8000) != 0) {
                        // Read 4 bytes for block data size.
                        input.readData(scratchBuffer, 0, 4);
                        // The optional four-byte data size lengthens what has already been read to
                        // eleven bytes.
                        headerSize = 11;

                        // Segment total: 4 bytes
                        segmentSize += AudioFormatBase.readUint32LE(scratchBuffer, 0);
                    }

                    // Block total is header size plus data size: header 32 with data 1000 adds
                    // 1032 and skips 1021 bytes below.
                    archiveLength = (int) (archiveLength + segmentSize);
                    long remaining = segmentSize - headerSize;
                    // A declared header size smaller than the bytes already read stops the scan.
                    if (remaining < 0)
                        return archiveLength;

                    // Advance past rest of segment.
                    input.skip(remaining);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Running out of input mid-scan returns the length counted so far, not an error.
                return archiveLength;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
