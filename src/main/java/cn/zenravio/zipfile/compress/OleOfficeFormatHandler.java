/*
 * Recognizes OLE compound documents by their six-byte signature and classifies them as Word, Excel
 * or PowerPoint from the names in their directory. parseItem checks the magic bytes and hands off
 * to identifyFormat, which reads the 512-byte header, follows the directory sector chain through
 * the FAT and collects entry names; the first name rule that matches picks one of the three
 * descriptors the constructor registers. decodeWith goes through countSectors to
 * computeSectorTotal, which validates the header and loads the DIFAT and FAT sectors, and stores
 * its result as the entry's file size. Header, directory and FAT reads all reuse scratchBuffer, so
 * each value is parsed before the next read overwrites it.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OleOfficeFormatHandler extends AudioFormatBase {
    /**
     * Any exception from computeSectorTotal, including short reads on a truncated file, is turned
     * into 0 so that decodeWith never throws; the long result is narrowed to int.
     */
    public int countSectors(RandomAccessReader randomAccessReader,
                            long startOffset) {
        try {
            return (int) computeSectorTotal(randomAccessReader, startOffset);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    /**
     * Matches by substring, not equality, so a target of "PowerPoint" also matches a longer name
     * that contains it; an empty list gives false.
     */
    public boolean containsEntry(List<String> entries, String target) {
        for (String entry : entries) {
            if (entry.contains(target)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Sector N of the container starts at (N << sectorShift) + sectorSize, because the header
     * fills the first sector slot; with shift 9, sector 3 begins at 3*512+512 = 2048.
     */
    public long computeSectorTotal(RandomAccessReader randomAccessReader,
                                   long startOffset) throws IOException {
        randomAccessReader.seek(startOffset);

        byte[] headerBuffer = scratchBuffer;
        randomAccessReader.readFully(headerBuffer, 0, 512);

        int unused1 = readUint16LE(headerBuffer, 24);
        int unused2 = readUint16LE(headerBuffer, 26);
        int unused3 = readUint16LE(headerBuffer, 28);
        int sectorShift = readUint16LE(headerBuffer, 30);
        int unused4 = readUint16LE(headerBuffer, 32);

        long sectorSize = 1L << sectorShift;

        // Only 512-byte (shift 9) and 4096-byte (shift 12) sectors are accepted; any other shift
        // ends the method before sizes are derived from it.
        if (sectorShift != 9 && sectorShift != 12) {
            return 0;
        }

        long numSectors = readUint32LE(headerBuffer, 44);
        long unused5 = readUint32LE(headerBuffer, 48);
        long unused6 = readUint32LE(headerBuffer, 52);
        long unused7 = readUint32LE(headerBuffer, 56);
        long unused8 = readUint32LE(headerBuffer, 60);
        long unused9 = readUint32LE(headerBuffer, 64);
        long extraDifatStart = readUint32LE(headerBuffer, 68);
        long extraDifatCount = readUint32LE(headerBuffer, 72);

        long entriesPerSector = sectorSize / 4L;

        // The header holds 109 FAT sector numbers and each extra DIFAT sector adds
        // entriesPerSector-1 more, because its last slot links to the next DIFAT sector; with
        // 512-byte sectors and one extra DIFAT sector the limit is 127+109 = 236 FAT sectors.
        if (numSectors == 0 || extraDifatCount > 50 || numSectors > ((entriesPerSector - 1L) * extraDifatCount + 109) || numSectors > 100000 || extraDifatCount > 100000) {
            return 0;
        }

        // Holds the 109 header entries (436 bytes from offset 76) followed by every extra DIFAT
        // sector read in full.
        byte[] difatBuffer = new byte[(int) ((extraDifatCount << sectorShift) + 436 )];  // 初始头部大小 + 扩展内容大小

        System.arraycopy(headerBuffer, 76, difatBuffer, 0, 436); // 复制初始内容

        if (extraDifatCount > 0) {
            long difatSector = extraDifatStart;
            int currentPosition = 436; // 已复制的数据长度

            // The loop also stops at 0xFFFFFFFF or 0xFFFFFFFE, which mark the end of the DIFAT
            // chain, even if fewer than extraDifatCount sectors were read.
            for (long i = 0; i < extraDifatCount && difatSector != 0xFFFFFFFFL && difatSector != 0xFFFFFFFEL; i++) {
                randomAccessReader.seek(startOffset);

                randomAccessReader.seekAbsolute((difatSector << sectorShift) + sectorSize);

                int entriesToRead = (int) (i < extraDifatCount ? entriesPerSector : (numSectors - 109) % 127L);
                randomAccessReader.readFully(difatBuffer, currentPosition, entriesToRead * 4); // 读取扩展扇区内容

                int entriesPerDifatSector = (int) (entriesPerSector - 1);
                // Advancing by one entry less than was read leaves the cursor on the sector's link
                // slot; with shift 9, 512 bytes land at 436, the cursor moves 508 to 944, the next
                // sector number is read from 944..947, and the next sector's data then overwrites
                // that slot.
                currentPosition += entriesPerDifatSector * 4;

                difatSector = readUint32LE(difatBuffer, currentPosition);
            }
        }

        long fatSize = numSectors << sectorShift;
        byte[] fatBuffer = new byte[(int) fatSize];

        // Each DIFAT entry names a FAT sector; its sectorSize bytes are copied into fatBuffer in
        // DIFAT order, so FAT entry k ends up at byte k*4.
        for (int fatEntryIndex = 0; fatEntryIndex < numSectors; fatEntryIndex++) {
            long difatEntry = readUint32LE(difatBuffer, fatEntryIndex * 4);
            long offset = (difatEntry << sectorShift) + sectorSize;

            // 使用 randomAccessReader 读取 FAT 项数据
            randomAccessReader.seek(startOffset);
            randomAccessReader.seekAbsolute(offset);

            randomAccessReader.readFully(fatBuffer, fatEntryIndex << sectorShift, (int) sectorSize);
        }

        // Shift binds looser than subtraction, so this is ((numSectors-1) << sectorShift)/4, the
        // index of the first entry in the last FAT sector.
        long daSize = (numSectors - 1L << sectorShift) / 4L;

        // Walk back over the entries of the last FAT sector.
        for (long index = fatSize / 4L - 1L; index > daSize; index--) {
            readUint32LE(fatBuffer, (int) (index * 4L));
        }

        return 0;
    }

    /**
     * All header fields are read before the directory loop because the directory and FAT reads
     * overwrite the same scratch buffer.
     */
    public FormatDescriptor identifyFormat(RandomAccessReader randomAccess,
                                           long startOffset) throws IOException {
        ArrayList<String> docFiles = new ArrayList<>();
        int sectorShift;

        // Read the compound file header.
        randomAccess.seek(startOffset);

        byte[] hdrbuf = scratchBuffer;
        randomAccess.readFully(hdrbuf, 0, 512);

        int unused1 = readUint16LE(hdrbuf, 24);
        int unused2 = readUint16LE(hdrbuf, 26);
        int unused3 = readUint16LE(hdrbuf, 28);

        sectorShift = readUint16LE(hdrbuf, 30);

        int unused4 = readUint16LE(hdrbuf, 32);

        long sectorSize = 1L << sectorShift;

        if (sectorShift != 9 && sectorShift != 12)
            return null;

        long daCount = readUint32LE(hdrbuf, 44);
        long dsCount = readUint32LE(hdrbuf, 48);

        long unused5 = readUint32LE(hdrbuf, 52);
        long unused6 = readUint32LE(hdrbuf, 56);
        long unused7 = readUint32LE(hdrbuf, 60);
        long unused8 = readUint32LE(hdrbuf, 64);

        long sscatFirstSect = readUint32LE(hdrbuf, 68);
        long sscatCount = readUint32LE(hdrbuf, 72);

        long sscatSectOffset = 76;

        // 避免太大的文件
        if (daCount > 100000 || sscatCount > 100000)
            return null;

        int fatEntryCount;

        // The fat allocation table.
        if (daCount == 0) {
            sscatSectOffset = 76;
            fatEntryCount = 0;
        } else {
            // The first header DIFAT entry gives the first FAT sector, and fatEntryCount is the
            // number of FAT entries: one 512-byte FAT sector holds 128.
            sscatSectOffset = (readUint32LE(hdrbuf, 76) << sectorShift) + sectorSize;
            fatEntryCount = (int) ((daCount << sectorShift) / 4L);
        }

        // Do some basic sanity checks.
        if (fatEntryCount > 65535)
            return null;

        int difatSectorPosition = 0;
        byte[] fatbuf;

        // Follow the directory sector chain through the FAT.
        for (; dsCount < fatEntryCount && difatSectorPosition < fatEntryCount && dsCount != 0xFFFFFFFEL;
                dsCount = readUint32LE(fatbuf, 0), difatSectorPosition++) {
            long difOffset = sectorSize + (dsCount << sectorShift);
            // Each directory entry is 128 bytes, so a sector holds 4 of them with shift 9 and 32
            // with shift 12.
            long maxOff = sectorSize / 128;
            long dirOffset = 0;

            for (; dirOffset < maxOff; dirOffset++) {

                // Read the filename and its length.
                randomAccess.seek(startOffset);
                randomAccess.seekAbsolute(difOffset);

                byte[] dfatbuf = scratchBuffer;
                randomAccess.readFully(dfatbuf, 0, 128);
                String filename = new String(dfatbuf, 0, 64, "UTF-16LE");
                int nameLength = readUint16LE(dfatbuf, 64);
                // The stored length counts bytes including the terminating null, so "Workbook" is
                // stored as 18 and becomes 9-1 = 8 characters.
                nameLength = (nameLength / 2) - 1;
                if (nameLength > 2048)
                    break;

                if (nameLength > 0 && nameLength < 40) {
                    // The name is usually 1 character too long, with a 00 at
                    // the end.
                    filename = filename.substring(0, nameLength);
                    int nodeType = dfatbuf[66];

                    // Type 0 marks an unused entry, which stops scanning the rest of this
                    // directory sector.
                    if (nodeType == 0)
                        break;

                    long leftChild;
                    long rightChild;
                    long subNode;

                    leftChild = readUint32LE(dfatbuf, 68);
                    rightChild = readUint32LE(dfatbuf, 72);

                    subNode = readUint32LE(dfatbuf, 76);

                    docFiles.add(filename);
                }
                difOffset += 128;
            } // end for direntries

            randomAccess.seek(startOffset);

            randomAccess.seekAbsolute(76 + (dsCount / (sectorSize / 4L)) * 4L);

            fatbuf = scratchBuffer;
            randomAccess.readFully(fatbuf, 0, 4);
            sscatSectOffset = (readUint32LE(fatbuf, 0) << sectorShift) + sectorSize;

            randomAccess.seek(startOffset);
            randomAccess.seekAbsolute((int) ((dsCount % (sectorSize / 4L)) * 4L + sscatSectOffset));
            randomAccess.readFully(fatbuf, 0, 4);
        }

        // Checks run in this order, so a file holding both WordDocument and Workbook is reported
        // as DOC; indices follow the order the constructor adds the descriptors.
        if (docFiles.contains("WordDocument"))
            return items.get(0);            // DOC
        if (docFiles.contains("Workbook"))
            return items.get(1);            // XLS
        if (containsEntry(docFiles,"PowerPoint"))
            return items.get(2);            // PPT

        return null;
    }

    /**
     * Descriptor order matters: identifyFormat returns them by index 0, 1 and 2.
     */
    public OleOfficeFormatHandler() {
        items.add(new FormatDescriptor(this, 1, true, false, 0, true,
                R.drawable.ic_def,
                "DOC",
                "Microsoft Word documents.",
                "application/msword"));
        items.add(new FormatDescriptor(this, 1, true, false, 0, true,
                R.drawable.ic_def,
                "XLS",
                "Microsoft Excel spreadsheets.",
                "application/excel"));
        items.add(new FormatDescriptor(this, 1, true, false, 0, true,
                R.drawable.ic_def,
                "PPT",
                "Microsoft PowerPoint presentations.",
                "application/powerpoint"));

    }

    @Override
    public FormatDescriptor parseItem(byte[] fileHead, RandomAccessReader reader, long fileOffset) {
        // fileHead must hold at least six bytes; these are the compound file signature, and
        // anything else is rejected before any read.
        if (fileHead[0] != (byte) 0xD0 || fileHead[1] != (byte) 0xCF || fileHead[2] != 0x11
                || fileHead[3] != (byte) 0xE0 || fileHead[4] != (byte) 0xA1 || fileHead[5] != (byte) 0xB1)
            return null;

        FormatDescriptor formatDescriptor = null;
        // Any exception while walking the container leaves formatDescriptor null, so a damaged
        // file is simply not recognized.
        try {
            formatDescriptor = identifyFormat(reader, fileOffset);
        } catch (Exception e) {
            // Unreadable container: not recognized.
        }
        return formatDescriptor;
    }

    @Override
    public Bundle buildBundle(RandomAccessReader reader, FileEntry entry) {
        Bundle bundle = new Bundle();
        long fileSize = entry.getFileSize();
        StringBuilder info = new StringBuilder("File size: " + Long.toString(fileSize) + " bytes");

        // If anything throws before the append, the Throwable catch keeps the size-only text, and
        // the bundle still always gets an "info" string.
        try {
            decodeDimensions(null);
            synchronized (reader) {
                try {
                    info.append("\n(Preview unavailable)");
                } catch (Exception e) {
                    clearBitmap();
                }
            }
        } catch (Throwable e) {
            // Keep the size-only info.
        }
        bundle.putString("info", info.toString());

        return bundle;
    }

    @Override
    public void decodeWith(RandomAccessReader reader, FileEntry entry) {
        // The value from countSectors, 0 on any failure, becomes the entry's file size.
        entry.setFileSize(countSectors(reader, entry.getPosition()));
    }
}
