/*
 * Recognises compound-file Office documents and classifies them as Word, Excel or PowerPoint by
 * the names in their directory. detectFormat checks a six-byte signature, then detectOfficeType
 * parses the 512-byte header, follows the directory sector chain through the FAT and collects
 * entry names. readSize parses the header and loads the FAT, and fillFileSize stores its result
 * through readSizeSafely. The inherited buffer is overwritten by every read in these methods, so
 * they must not run at the same time on one handler.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OfficeFileHandler extends FileTypeHandler {
    /**
     * Order matters: detectOfficeType returns formats 0, 1 and 2 for Word, Excel and PowerPoint.
     */
    public OfficeFileHandler() {
        formats.add(new OfficeFormat(this, 1, true, false, 0, true, R.drawable.ic_def, "DOC", "Microsoft Word documents.", "application/msword"));
        formats.add(new OfficeFormat(this, 1, true, false, 0, true, R.drawable.ic_def, "XLS", "Microsoft Excel spreadsheets.", "application/excel"));
        formats.add(new OfficeFormat(this, 1, true, false, 0, true, R.drawable.ic_def, "PPT", "Microsoft PowerPoint presentations.", "application/powerpoint"));
    }

    /**
     * Any exception, such as an IOException from the stream, is printed and gives 0; the long
     * result is cast to int.
     */
    public int readSizeSafely(RandomAccessStream randomAccessStream, long j) {
        try {
            return (int) readSize(randomAccessStream, j);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long readSize(RandomAccessStream randomAccessStream, long offset) throws IOException {
        // Every position is measured from the file start at offset, and sector n begins one sector
        // past it: with shift 9, sector 3 begins at 3 * 512 + 512 = 2048 bytes.
        randomAccessStream.seek(offset);
        randomAccessStream.read(buffer, 0, 512);
        readUInt16(buffer, 24);
        readUInt16(buffer, 26);
        readUInt16(buffer, 28);
        int sectorShift = readUInt16(buffer, 30);
        readUInt16(buffer, 32);
        int sectorSize = 1 << sectorShift;
        long sectorLength = sectorSize;
        // Only shifts 9 and 12 are accepted, that is 512- or 4096-byte sectors; any other value
        // yields 0.
        if (sectorShift != 9 && sectorShift != 12) {
            return 0L;
        }
        long fatSectorCount = readUInt32(buffer, 44);
        readUInt32(buffer, 48);
        readUInt32(buffer, 52);
        readUInt32(buffer, 56);
        readUInt32(buffer, 60);
        readUInt32(buffer, 64);
        long difatSector = readUInt32(buffer, 68);
        long difatCount = readUInt32(buffer, 72);
        // The FAT is loaded only when the counts are plausible. With shift 9 and no DIFAT sectors,
        // at most 109 FAT sectors are allowed, and never more than 50 DIFAT sectors.
        if (fatSectorCount != 0L && difatCount <= 50L && fatSectorCount <= (sectorLength - 1L) * difatCount + 109L
                && fatSectorCount <= 100000L && difatCount <= 100000L) {
            // Makes room for the 436 header bytes plus one sector per DIFAT sector: two DIFAT
            // sectors at shift 9 give 1460 bytes.
            byte[] fatIndex = new byte[(int) ((difatCount << sectorShift) + 436L)];
            int position = 436;
            // the header holds the first 109 FAT sector numbers
            System.arraycopy(buffer, 76, fatIndex, 0, 436);
            if (difatCount > 0L) {
                int index = 0;
                while (true) {
                    long indexValue = index;
                    // The walk stops after difatCount sectors or when difatSector equals either of
                    // the two largest unsigned 32-bit values.
                    if (indexValue >= difatCount || difatSector == 4294967295L || difatSector == 4294967294L) {
                        break;
                    }
                    randomAccessStream.seek(offset);
                    randomAccessStream.skip((difatSector << sectorShift) + sectorLength);
                    randomAccessStream.read(fatIndex, position,
                            (int) ((indexValue < difatCount ? 128L : (fatSectorCount - 109L) % 127L) * 4L));
                    int entriesPerSector = sectorSize / 4 - 1;
                    position += entriesPerSector;
                    difatSector = readUInt32(fatIndex, (entriesPerSector * index + 127) * 4);
                    index++;
                }
            }
            long fatLength = fatSectorCount << sectorShift;
            byte[] fat = new byte[(int) fatLength];
            // Each FAT sector named in fatIndex is copied into fat at i sectors in, so fat holds
            // the table in order; three sectors at shift 9 fill 1536 bytes.
            for (int i = 0; i < fatSectorCount; i++) {
                long sectorOffset = (readUInt32(fatIndex, i * 4) << sectorShift) + sectorLength;
                randomAccessStream.seek(offset);
                randomAccessStream.skip(sectorOffset);
                randomAccessStream.read(fat, i << sectorShift, sectorSize);
            }
            // Scans entries backwards from the last one down to the start of the final FAT sector:
            // with 1536 bytes it visits entries 383 through 257.
            long entry = fatLength / 4L;
            while (true) {
                entry -= 1L;
                if (entry > (fatSectorCount - 1L << sectorShift) / 4L) {
                    long value = readUInt32(fat, (int) (entry * 4L));
                    int comparison = value < 4294967295L ? -1 : value == 4294967295L ? 0 : 1;
                } else {
                    break;
                }
            }
        }
        return 0L;
    }

    @Override
    public Bundle getPreviewInfo(RandomAccessStream randomAccessStream, FileInfo file) {
        // Only the stored size goes into the text, e.g. "File size: 2048 bytes" followed by a line
        // saying the preview is unavailable, returned under the key info.
        String str = "File size: " + Long.toString(file.getSize()) + " bytes";
        try {
            FileTypeHandler.setPreviewSource(null);
            synchronized (randomAccessStream) {
                try {
                    str = str + "\n(Preview unavailable)";
                } catch (Exception e) {
                    FileTypeHandler.releasePreviewSource();
                }
            }
        } catch (Throwable th) {
        }
        Bundle bundle = new Bundle();
        bundle.putString("info", str);
        return bundle;
    }

    @Override
    public void fillFileSize(RandomAccessStream randomAccessStream, FileInfo file) {
        file.setSize(readSizeSafely(randomAccessStream, file.getOffset()));
    }

    @Override
    public OfficeFormat detectFormat(byte[] bArr, RandomAccessStream randomAccessStream, long offset) {
        // bArr must hold at least six bytes. Any mismatch rejects the data before the stream is
        // touched, and a parse failure below also yields null.
        if (bArr[0] != -48 || bArr[1] != -49 || bArr[2] != 17 || bArr[3] != -32 || bArr[4] != -95 || bArr[5] != -79) {
            return null;
        }
        try {
            return detectOfficeType(randomAccessStream, offset);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches substrings, so a name that merely includes the text counts. An empty list gives
     * false.
     */
    public boolean containsAny(List<String> list, String substring) {
        for (String str : list) {
            if (str.contains(substring)) {
                return true;
            }
        }
        return false;
    }

    public OfficeFormat detectOfficeType(RandomAccessStream randomAccessStream, long offset) throws IOException {
        ArrayList<String> arrayList = new ArrayList<>();
        randomAccessStream.seek(offset);
        randomAccessStream.read(buffer, 0, 512);
        readUInt16(buffer, 24);
        readUInt16(buffer, 26);
        readUInt16(buffer, 28);
        int sectorShift = readUInt16(buffer, 30);
        readUInt16(buffer, 32);
        long sectorLength = 1 << sectorShift;
        if (sectorShift != 9 && sectorShift != 12) {
            return null;
        }
        long fatSectorCount = readUInt32(buffer, 44);
        long dirSector = readUInt32(buffer, 48);
        readUInt32(buffer, 52);
        readUInt32(buffer, 56);
        readUInt32(buffer, 60);
        readUInt32(buffer, 64);
        readUInt32(buffer, 68);
        long difatCount = readUInt32(buffer, 72);
        // the header holds the first 109 FAT sector numbers
        byte[] fatIndex = new byte[436];
        // The header is copied out first because the directory reads below overwrite buffer, and
        // fatIndex keeps the FAT sector numbers needed to follow the chain.
        System.arraycopy(buffer, 76, fatIndex, 0, 436);
        if (fatSectorCount <= 100000L && difatCount <= 100000L) {
            long fatOffset;
            int fatEntryCount;
            // With no FAT sectors fatEntryCount is 0, so the directory loop never runs and the
            // result is null.
            if (fatSectorCount == 0L) {
                fatOffset = 76L;
                fatEntryCount = 0;
            } else {
                // Position of the first FAT sector. Next-sector lookups below locate the FAT
                // sector holding entry dirSector.
                fatOffset = (readUInt32(buffer, 76) << sectorShift) + sectorLength;
                // Each FAT sector holds sectorLength / 4 entries: one sector at shift 9 gives 128.
                fatEntryCount = (int) ((fatSectorCount << sectorShift) / 4L);
            }
            // At shift 12, 64 FAT sectors already give 65536 entries and are rejected.
            if (fatEntryCount > 65535) {
                return null;
            }
            int visited = 0;
            // walk the directory sector chain and collect the entry names
            for (; dirSector < fatEntryCount && visited < fatEntryCount && dirSector != 4294967294L;
                 dirSector = readUInt32(buffer, 0), visited++) {
                long entryOffset = sectorLength + (dirSector << sectorShift);
                // Directory entries are 128 bytes, so a sector holds 4 at shift 9 and 32 at shift
                // 12.
                for (long slot = 0L; slot < sectorLength / 128L; slot += 1L) {
                    randomAccessStream.seek(offset);
                    randomAccessStream.skip(entryOffset);
                    randomAccessStream.read(buffer, 0, 128);
                    String name = new String(buffer, 0, 64, "UTF-16LE");
                    // The length field counts bytes including a terminating character: 8
                    // characters are stored as 18, and 18 / 2 - 1 = 8.
                    int nameLength = readUInt16(buffer, 64) / 2 - 1;
                    // An oversized length ends the scan of this sector.
                    if (nameLength > 2048) {
                        Integer.valueOf(1);
                        break;
                    }
                    // Only names of 1 to 39 characters are recorded.
                    if (nameLength > 0 && nameLength < 40) {
                        String entryName = name.substring(0, nameLength);
                        // A zero byte at 66 ends the scan of this sector without recording the
                        // name.
                        if (buffer[66] == 0) {
                            break;
                        }
                        byte flag = buffer[67];
                        readUInt32(buffer, 68);
                        readUInt32(buffer, 72);
                        readUInt32(buffer, 76);
                        arrayList.add(entryName);
                    }
                    entryOffset += 128L;
                }
                // Finds which FAT sector holds entry dirSector: at shift 9, entry 200 sits at byte
                // 800, in FAT sector 1, at byte 800 & 511 = 288 within it.
                long fatSectorIndex = (dirSector * 4L) >> sectorShift;
                // Only the FAT sectors listed in the header are followed.
                if (fatSectorIndex >= 109L) {
                    break;
                }
                randomAccessStream.seek(offset);
                randomAccessStream.skip((readUInt32(fatIndex, (int) (fatSectorIndex * 4L)) << sectorShift)
                        + sectorLength + ((dirSector * 4L) & (sectorLength - 1L)));
                // Reads the next directory sector number into buffer bytes 0 to 3 for the loop
                // update.
                randomAccessStream.read(buffer, 0, 4);
            }
            // Checks run in order, so a file with both WordDocument and Workbook entries is
            // classed as Word. With none of the names, the result is null.
            return arrayList.contains("WordDocument") ? formats.get(0)
                    : arrayList.contains("Workbook") ? formats.get(1)
                    : containsAny(arrayList, "PowerPoint") ? formats.get(2) : null;
        }
        return null;
    }
}
