/*
 * Recognises ZIP-based formats from a file's leading bytes and archive layout, and reports entry
 * names and the scanned size. parseItem first requires the local-file-header signature bytes, then
 * looks for mimetype text inside the buffer it was given, and only then walks the records with
 * listEntries to match known entry paths. listEntries and findSignature share
 * ImageLoader3.scratchBuffer and move the reader's position, so buildBundle holds the reader's
 * lock while it scans. Detected types are the FileType objects the constructor adds to items,
 * picked by their position in that list.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZipBasedFormatDetector extends ImageLoader3 {
    public ZipBasedFormatDetector() {
        int defaultIcon = R.drawable.ic_def;
        // parseItem picks types by index, so it depends on this order: 0 ZIP, 1 DOCX, 2 XLSX, 3
        // PPTX, 4 XPS, 5 to 8 the OpenDocument types, 9 APK, 10 EPUB, 11 SNB. Inserting or
        // reordering entries shifts those meanings.
        this.items.add(new FileType(this, 4, true, false, 0, true, defaultIcon, "ZIP", "Compressed archives.", "application/zip"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "DOCX", "Microsoft Word documents.", "application/msword"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "XLSX", "Microsoft Excel spreadsheets.", "application/excel"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "PPTX", "Microsoft PowerPoint presentations.", "application/powerpoint"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "XPS", "Microsoft XPS documents.", "application/msword"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "ODT", "OpenDocument Text.", "application/vnd.oasis.opendocument.text"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "ODS", "OpenDocument Spreadsheet.", "application/vnd.oasis.opendocument.spreadsheet"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "ODP", "OpenDocument Presentation.", "application/vnd.oasis.opendocument.presentation"));
        this.items.add(new FileType(this, 0, true, false, 0, true, defaultIcon, "ODG", "OpenDocument Graphics.", "application/vnd.oasis.opendocument.graphics"));
        this.items.add(new FileType(this, 4, true, false, 0, true, defaultIcon, "APK", "Android application.", "application/vnd.android.package-archive"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "EPUB", "Electronic publication.", "application/epub+zip"));
        this.items.add(new FileType(this, 1, true, false, 0, true, defaultIcon, "SNB", "Exported S-Note file.", "application/snb"));
    }

    /**
     * Returns null unless the buffer starts with the ZIP local-file-header bytes. After that, a
     * mimetype string found in the buffer wins, then known entry paths, and plain ZIP is the
     * fallback. For a DOCX file no OpenDocument or EPUB text matches, so the entry list is read
     * and word/document.xml selects index 1.
     */
    @Override // cn.zenravio.zipfile.compress.ImageLoader3
    public FileType parseItem(byte[] buffer, DiskReader reader, long fileLength) {
        FileType result = null;
        if (buffer[0] == 80 && buffer[1] == 75 && buffer[2] == 3 && buffer[3] == 4) {
            try {
                // The tests run in order and the first match wins. A hit at index 0 is not
                // counted, but no real match can start there because the signature bytes occupy
                // that position.
                if (ImageLoader3.indexOfAscii(buffer, "opendocument.text", 0, buffer.length) > 0) {
                    result = this.items.get(5);
                } else if (ImageLoader3.indexOfAscii(buffer, "opendocument.spreadsheet", 0, buffer.length) > 0) {
                    result = this.items.get(6);
                } else if (ImageLoader3.indexOfAscii(buffer, "opendocument.presentation", 0, buffer.length) > 0) {
                    result = this.items.get(7);
                } else if (ImageLoader3.indexOfAscii(buffer, "opendocument.graphics", 0, buffer.length) > 0) {
                    result = this.items.get(8);
                } else if (ImageLoader3.indexOfAscii(buffer, "application/epub", 0, buffer.length) > 0) {
                    result = this.items.get(10);
                }
                // With no mimetype match the type defaults to plain ZIP, so an exception during
                // the entry scan still yields ZIP rather than null.
                if (result == null) {
                    result = this.items.get(0);
                    ArrayList<String> entries = new ArrayList<>();
                    // Collects at most 64 local-header names after seeking to fileLength. If
                    // several known paths are present, the order of the checks below decides the
                    // type, not the order of the entries.
                    listEntries(reader, fileLength, entries, 64);
                    if (entries.contains("word/document.xml")) {
                        return this.items.get(1);
                    }
                    if (entries.contains("xl/workbook.xml")) {
                        return this.items.get(2);
                    }
                    if (entries.contains("ppt/presentation.xml")) {
                        return this.items.get(3);
                    }
                    if (entries.contains("FixedDocSeq.fdseq")) {
                        return this.items.get(4);
                    }
                    if (entries.contains("AndroidManifest.xml")) {
                        return this.items.get(9);
                    }
                    if (entries.contains("snote/snote.xml")) {
                        return this.items.get(11);
                    }
                    return result;
                }
                return result;
            } catch (Exception e) {
                return result;
            }
        }
        return null;
    }

    /**
     * Builds the text stored under the key info from the size in options plus up to eight entry
     * names. Returns null if decodeDimensions or the outer setup throws, or if a Throwable that is
     * not an Exception escapes the scan.
     */
    @Override // cn.zenravio.zipfile.compress.ImageLoader3
    public Bundle buildBundle(DiskReader reader, DecodeOptions options) {
        Bundle extras = new Bundle();
        String info = "File size: " + Long.toString(options.getSize()) + " bytes";
        try {
            ImageLoader3.decodeDimensions(null);
            // The reader is locked because listEntries seeks it and reads through the shared
            // scratch buffer; another user of the same reader would move its position mid-scan.
            synchronized (reader) {
                try {
                    ArrayList<String> entries = new ArrayList<>();
                    // Asks for 16 names but shows at most 8. With 20 entries, listing stops at 16
                    // and show is 8; with 3 entries, show is 3 and all of them appear.
                    listEntries(reader, options.getOffset(), entries, 16);
                    int show = entries.size() < 8 ? entries.size() : 8;
                    if (show > 0) {
                        String info2 = info + "\nFiles in archive:";
                        int i = 0;
                        while (i < show) {
                            try {
                                info2 = info2 + "\n" + entries.get(i);
                                i++;
                            } catch (Exception e) {
                                try {
                                    ImageLoader3.clearBitmap();
                                    extras.putString("info", info2);
                                    return extras;
                                } catch (Exception e2) {
                                }
                            }
                        }
                        if (entries.size() > show) {
                        }
                        info = info2;
                    }
                } catch (Exception e) {
                    ImageLoader3.clearBitmap();
                    extras.putString("info", info);
                    return extras;
                } catch (Throwable th) {
                    th.printStackTrace();
                    return null;
                }
            }
            ImageLoader3.clearBitmap();
            extras.putString("info", info);
            return extras;
        } catch (Exception e4) {
            return null;
        }
    }

    /**
     * Measures the archive from the offset in options without collecting names, and stores the
     * scanned byte count as the size that buildBundle later prints.
     */
    @Override // cn.zenravio.zipfile.compress.ImageLoader3
    public void decodeWith(DiskReader reader, DecodeOptions options) {
        int size = listEntries(reader, options.getOffset(), null, 0);
        options.setSize(size);
    }

    // Walks the ZIP records from the given offset, collecting local entry names into the list.
    // Returns the scanned byte count.
    public int listEntries(DiskReader reader, long offset, List<String> list, int maxResults) {
        // total grows by each record's fixed header, variable fields and skipped payload, so it
        // follows the reader's travel from offset. Any of these ends the walk and returns the
        // partial count: an unknown signature, a read failure, or reaching maxResults.
        int total = 0;
        boolean directoryFound = false;
        try {
            reader.seek(offset);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        scan:
        while (true) {
            try {
                while (true) {
                    // The shared scratch buffer is reused for every field read, so each value must
                    // be pulled out before the next read overwrites it.
                    byte[] buffer = ImageLoader3.scratchBuffer;
                    reader.read(buffer, 0, 4);
                    long sign = ImageLoader3.readUint32LE(buffer, 0);
                    // The record type is chosen by its 4-byte little-endian signature. The header
                    // fields are decoded in full, but only lengths, flags and sizes affect the
                    // walk.
                    if (sign != 67324752) {
                        if (sign != 134695760) {
                            if (sign != 134630224) {
                                if (sign != 33639248) {
                                    if (sign == 84233040) {
                                        // digital signature
                                        reader.read(buffer, 0, 2);
                                        total += 4 + 2;
                                        int val = ImageLoader3.readUint16LE(buffer, 0);
                                        if (val >= 0) {
                                            reader.skip(val);
                                            total += val;
                                            continue;
                                        }
                                    } else if (sign == 101075792) {
                                        // zip64 end of central directory record
                                        reader.read(buffer, 0, 8);
                                        total += 4 + 8;
                                        long val2 = ImageLoader3.readUint64LE(buffer, 0);
                                        // The zip64 record's 8-byte size field counts the bytes
                                        // that follow it, so skipping that many lands on the next
                                        // signature.
                                        if (val2 > 0) {
                                            reader.skip(val2);
                                            total = (int) (val2 + total);
                                        }
                                        continue;
                                    } else if (sign == 117853008) {
                                        // zip64 end of central directory locator
                                        reader.read(buffer, 0, 16);
                                        total += 4 + 16;
                                        ImageLoader3.readUint32LE(buffer, 0);
                                        ImageLoader3.readUint64LE(buffer, 4);
                                        ImageLoader3.readUint32LE(buffer, 12);
                                        continue;
                                    } else if (sign == 101010256) {
                                        // end of central directory
                                        reader.read(buffer, 0, 18);
                                        total += 4 + 18;
                                        ImageLoader3.readUint16LE(buffer, 0);
                                        ImageLoader3.readUint16LE(buffer, 2);
                                        ImageLoader3.readUint16LE(buffer, 4);
                                        ImageLoader3.readUint16LE(buffer, 6);
                                        ImageLoader3.readUint32LE(buffer, 8);
                                        ImageLoader3.readUint32LE(buffer, 12);
                                        int commentLength = ImageLoader3.readUint16LE(buffer, 16);
                                        // Skips the archive comment so that any following record
                                        // is read next.
                                        if (commentLength >= 0) {
                                            reader.skip(commentLength);
                                            directoryFound = true;
                                            total += commentLength;
                                            continue;
                                        }
                                    }
                                } else {
                                    // central directory file header
                                    reader.read(buffer, 0, 42);
                                    int next = total + 4 + 42;
                                    ImageLoader3.readUint16LE(buffer, 0);
                                    ImageLoader3.readUint16LE(buffer, 2);
                                    ImageLoader3.readUint16LE(buffer, 4);
                                    ImageLoader3.readUint16LE(buffer, 6);
                                    ImageLoader3.readUint16LE(buffer, 8);
                                    ImageLoader3.readUint16LE(buffer, 10);
                                    ImageLoader3.readUint32LE(buffer, 12);
                                    ImageLoader3.readUint32LE(buffer, 16);
                                    ImageLoader3.readUint32LE(buffer, 20);
                                    int nameLength = ImageLoader3.readUint16LE(buffer, 24);
                                    int extraLength = ImageLoader3.readUint16LE(buffer, 26);
                                    int commentLength = ImageLoader3.readUint16LE(buffer, 28);
                                    ImageLoader3.readUint16LE(buffer, 30);
                                    ImageLoader3.readUint16LE(buffer, 32);
                                    ImageLoader3.readUint32LE(buffer, 34);
                                    ImageLoader3.readUint32LE(buffer, 38);
                                    reader.read(buffer, 0, nameLength);
                                    reader.read(buffer, 0, extraLength);
                                    reader.read(buffer, 0, commentLength);
                                    directoryFound = true;
                                    total = next + nameLength + extraLength + commentLength;
                                    continue;
                                }
                            } else {
                                // archive extra data record
                                reader.read(buffer, 0, 4);
                                total += 4 + 4;
                                long extraDataLength = ImageLoader3.readUint32LE(buffer, 0);
                                if (extraDataLength >= 0) {
                                    total = (int) (total + extraDataLength);
                                    reader.skip(extraDataLength);
                                    continue;
                                }
                            }
                        } else {
                            // data descriptor
                            reader.read(buffer, 0, 12);
                            total += 4 + 12;
                            ImageLoader3.readUint32LE(buffer, 0);
                            ImageLoader3.readUint32LE(buffer, 4);
                            ImageLoader3.readUint32LE(buffer, 8);
                            continue;
                        }
                    } else {
                        // local file header
                        reader.read(buffer, 0, 26);
                        total += 4 + 26;
                        ImageLoader3.readUint16LE(buffer, 0);
                        int flags = ImageLoader3.readUint16LE(buffer, 2);
                        ImageLoader3.readUint16LE(buffer, 4);
                        ImageLoader3.readUint16LE(buffer, 6);
                        ImageLoader3.readUint16LE(buffer, 8);
                        ImageLoader3.readUint32LE(buffer, 10);
                        long compressedSize = ImageLoader3.readUint32LE(buffer, 14);
                        ImageLoader3.readUint32LE(buffer, 18);
                        int nameSize = ImageLoader3.readUint16LE(buffer, 22);
                        int extraLength = ImageLoader3.readUint16LE(buffer, 24);
                        // A name longer than 10000 bytes stops the walk before it is read,
                        // returning the count so far.
                        if (nameSize > 10000) {
                            break scan;
                        }
                        reader.read(buffer, 0, nameSize);
                        total += nameSize;
                        if (list != null) {
                            // Names are decoded with the platform default charset.
                            String name = new String(buffer, 0, nameSize);
                            list.add(name);
                            // Once maxResults names are held, the loop ends before the extra field
                            // and data are read, so the returned count stops just after this name.
                            // A maxResults of 0 means no limit.
                            if (maxResults > 0 && list.size() >= maxResults) {
                                break;
                            }
                        }
                        reader.read(buffer, 0, extraLength);
                        total += extraLength;
                        // The data is skipped using the header's compressed size. For a 30-byte
                        // header, a 9-byte name, no extra field and 1000 bytes of data, total
                        // grows by 30, 9 and 1000.
                        if (compressedSize >= 0) {
                            total = (int) (total + compressedSize);
                            reader.skip(compressedSize);
                            // Flag bit 3 means the sizes follow the data in a descriptor, so the
                            // descriptor signature is searched for and the bytes passed over are
                            // counted. findSignature leaves the reader on that signature for the
                            // next pass, and if none is found within 10000 chunks the walk ends.
                            if ((flags & 8) != 0) {
                                int skipped = findSignature(reader, new byte[]{80, 75, 7, 8}, 10000);
                                if (skipped < 0) {
                                    break scan;
                                }
                                total += skipped;
                            }
                            continue;
                        }
                    }
                    // Reached when no record branch continues, such as for an unrecognised
                    // signature, and the walk then ends.
                    break;
                }
                // The byte count is returned whether or not a central directory record was
                // reached.
                return total;
            } catch (Exception e) {
                // Any exception while reading ends the scan and returns the count reached so far.
                break scan;
            }
        }
        return total;
    }

    /**
     * Searches forward in 1024-byte chunks for signature. On a match it leaves the reader on the
     * signature's first byte and returns how many bytes lie between the starting position and the
     * match.
     */
    public int findSignature(DiskReader reader, byte[] signature, int maxChunks) throws IOException {
        // Zeroing first keeps stale bytes from an earlier read from matching on the first pass.
        Arrays.fill(ImageLoader3.scratchBuffer, (byte) 0);
        for (int chunk = 0; chunk < maxChunks; chunk++) {
            byte[] buffer = ImageLoader3.scratchBuffer;
            // The previous chunk moves to the first half and the new chunk is read into the second
            // half, so the search window spans the chunk boundary. The search starts just before
            // the new half, so a signature split across two reads is still found.
            System.arraycopy(buffer, 1024, buffer, 0, 1024);
            reader.read(buffer, 1024, 1024);
            int index = ImageLoader3.indexOfBytes(buffer, signature, (1024 - signature.length) - 1, 2048);
            if (index >= 0) {
                // Rewinds from the end of the window back to the match. On the first pass a match
                // at index 1030 rewinds 1018 bytes, leaving the reader 6 bytes past its start, and
                // 6 is returned. On the second pass the same index returns 1030.
                reader.seekBack(2048 - index);
                return (chunk - 1) * 1024 + index;
            }
        }
        // When nothing is found within maxChunks the result is -1, so a caller that tests for a
        // negative value stops.
        return -1;
    }
}
