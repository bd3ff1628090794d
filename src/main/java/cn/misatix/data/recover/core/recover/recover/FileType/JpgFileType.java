/*
 * Recognises JPEG images in raw disk data by their start signature and measures them by walking
 * segment markers from the item's position through a shared DiskReader. parseJpegSegments counts
 * bytes up to end of image, collects Exif tags and records in an ExifInfo where the TIFF header
 * sits. dispatch uses those results to set the item's size, name and date and to point a sibling
 * item at the embedded Exif thumbnail. buildBundle uses a short walk that stops at the first Exif
 * segment to choose what info to report. The bitmap and info paths hold the reader's monitor
 * around their seeks and reads.
 */
package cn.misatix.data.recover.core.recover.recover.FileType;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.zenravio.zipfile.compress.DecodeOptions;
import cn.zenravio.zipfile.compress.DiskInputStream;
import cn.zenravio.zipfile.compress.DiskReader;
import cn.zenravio.zipfile.compress.FileType;
import cn.zenravio.zipfile.compress.AudioFormatBase;
import cn.zenravio.zipfile.compress.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Handles Jpeg & derivatives with Exif information.
 */
public class JpgFileType extends AudioFormatBase {
    /**
     * Upper bound (exclusive) for the thumbnail size taken from Exif data.
     */
    private static final int MAX_THUMB_SIZE = 65535;

    /**
     * Minimum length in bytes given to an Exif thumbnail.
     */
    private static final int MIN_THUMB_SIZE = 200000;
    /**
     * Exif date pattern with colons in both halves; Locale.US keeps parsing independent of the
     * device locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * Registers the type that parseItem returns as items.get(0).
     */
    public JpgFileType() {
        items.add(new FileType(this, 0, true, true, 20000, false,
                R.drawable.ic_def, "JPG", "Images from digital cameras and the web.", "image/jpeg"));
    }

    @Override
    public Bitmap createBitmap(DiskReader reader, DecodeOptions item) {
        try {
            // Reads through the shared reader happen under its monitor, so other code locking the
            // same reader cannot move its position in between.
            synchronized (reader) {
                try {
                    // Images of 10,000,000 bytes or more are not decoded.
                    if (item.getFileSize() < 10000000) {
                        AudioFormatBase.decodeThumbnail(new DiskInputStream(reader, item.getPosition(), item.getFileSize()));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public FileType parseItem(byte[] bytes, DiskReader reader, long baseOffset) {
        // Needs at least four bytes: FF D8 FF, then E0, E1 or FE as the first segment marker.
        if (bytes[0] == (byte) 0xFF &&
                bytes[1] == (byte) 0xD8 &&
                bytes[2] == (byte) 0xFF &&
                (bytes[3] == (byte) 0xE0 || // JFIF marker
                        bytes[3] == (byte) 0xE1 || // Exif/XMP marker
                        bytes[3] == (byte) 0xFE)) {// comment marker

            return items.get(0);
        }

        return null;
    }

    @Override
    public Bundle buildBundle(DiskReader reader, DecodeOptions item) {
        Bundle b = new Bundle();

        // Size-only text used for images carrying Exif tags and when an Exception occurs.
        String name = "File size: " + Long.toString(item.getFileSize()) + " bytes";
        try {
            AudioFormatBase.loadStreamImage(null); // reset bitmap dimensions to 0
            synchronized (reader) {
                try {
                    ArrayList<FileTypeTiff.TagInfo> tags = new ArrayList<FileTypeTiff.TagInfo>();
                    // Passing true makes the walk stop after the first Exif segment, which is
                    // enough to learn whether tags exist.
                    parseJpegSegments(reader, item.getPosition(), tags,
                            true, new ExifInfo());
                    if (!tags.isEmpty()) {
                        // Files carrying Exif tags only report their size
                        AudioFormatBase.clearBitmap();
                        b.putString("info", name);
                        return b;
                    }
                    // Without Exif tags, dimensions are loaded from the item's disk range when it
                    // is under 10,000,000 bytes, and the method returns null rather than a bundle.
                    if (item.getFileSize() < 10000000) {
                        String dimensions = AudioFormatBase.loadStreamImage(new DiskInputStream(reader, item.getPosition(), item.getFileSize()));
                        if (dimensions.length() > 0) {
                            AudioFormatBase.getBitmap();
                        }
                    }
                    return null;
                } catch (Exception e) {
                    // Exceptions during the walk or load clear the shared bitmap and fall back to
                    // the size-only bundle; Errors below return null.
                    e.printStackTrace();
                    AudioFormatBase.clearBitmap();
                    b.putString("info", name);
                    return b;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void dispatch(DiskReader reader, DecodeOptions item, DecodeOptions brother) {
        ArrayList<FileTypeTiff.TagInfo> tags = new ArrayList<FileTypeTiff.TagInfo>();
        ExifInfo info = new ExifInfo();
        // A full walk gives the byte length up to end of image, which becomes the item's size
        // before any tag handling.
        int bytesConsumed = parseJpegSegments(reader, item.getPosition(), tags,
                false, info);
        item.setFileSize(bytesConsumed);
        // Filled from tags 513 and 514; a zero value means not found and disables the thumbnail
        // step.
        int jpegThumbSize = 0;
        int jpegThumbOffset = 0;
        try {
            Iterator<FileTypeTiff.TagInfo> i = tags.iterator();
            FileTypeTiff.TagInfo dateRecord = null;
            while (i.hasNext()) {
                // The first date tag in list order wins, whichever of the three it is; later date
                // tags drop into the else branch and are ignored there.
                FileTypeTiff.TagInfo tag = i.next();
                // Exif date taken (36867, 36868), otherwise the modification date (306)
                if ((tag.tag == 36867 && dateRecord == null)
                        || (tag.tag == 36868 && dateRecord == null)
                        || (tag.tag == 306 && dateRecord == null)) {
                    dateRecord = tag;
                } else {
                    try {
                        if (tag.tag == 513) // offset to thumbnail data
                            jpegThumbOffset = Integer.parseInt(tag.value);
                        else if (tag.tag == 514)
                            jpegThumbSize = Integer.parseInt(tag.value);
                    } catch (Exception e) {
                        // catch case with garbled EXIF data
                    }
                }
            }
            if (dateRecord != null) {
                // Colons become dashes, so a value shaped yyyy:MM:dd HH:mm:ss gives a name shaped
                // yyyy-MM-dd HH-mm-ss. The name is set before parsing, so a bad date keeps the new
                // name, leaves the date unchanged and skips the thumbnail step.
                item.setName(dateRecord.value.replace(":", "-"));
                item.setDate(dateFormat.parse(dateRecord.value).getTime());
            }
            // The thumbnail step needs a sibling item, a known TIFF header position, and a
            // non-zero offset and length, the length below MAX_THUMB_SIZE.
            if (!info.invalid && brother != null && info.tiffOffset > 0
                    && jpegThumbOffset > 0 && jpegThumbSize > 0 && jpegThumbSize < MAX_THUMB_SIZE) {
                // Exif thumbnail offsets count from the TIFF header, so the start is their sum; a
                // header at 1030 and an offset of 8000 give 9030.
                brother.setPosition(info.tiffOffset + jpegThumbOffset);
                // Any length passing the check is below 65535 and so below MIN_THUMB_SIZE, so the
                // sibling's size always becomes 200000.
                brother.setFileSize(((jpegThumbSize > MIN_THUMB_SIZE)
                        ? (jpegThumbSize) // use decoded size
                        : (MIN_THUMB_SIZE)));  // use minimum allowed
                if (dateRecord != null) {
                    brother.setName(dateRecord.value.replace(":", "-"));
                    brother.setDate(dateFormat.parse(dateRecord.value).getTime());
                }
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Returns the bytes consumed from offset: the two-byte start marker, each two-byte marker,
     * each length field, each segment body and each scan byte. FF D8, an APP0 of length 16, an SOS
     * of length 12, N scan bytes and FF D9 give 2 + 18 + 14 + N + 2 = 36 + N. It stops at end of
     * image, at an unusable marker, past the 10,000,000-byte cap, after the first Exif segment
     * when isThumbnail is set, or on any exception.
     */
    public int parseJpegSegments(DiskReader reader,
                                 long offset, List<FileTypeTiff.TagInfo> tags, boolean isThumbnail, ExifInfo rangeRet) {
        int i = 0;
        try {
            reader.seek(offset);
            // Each segment body is read into scratchBuffer, so it must hold up to 0xFFFD bytes.
            byte[] data = scratchBuffer;
            reader.read(data, 0, 2);
            i += 2;

            int segChar, segType;
            boolean foundScan = false;//Indicates Start of scan (Image data)
            // 0xD8 == JPG_TYPE_SOI
            if ((data[0] != (byte) 0xFF) && ((data[1] & 0xFF) != 0xD8))
                return i; // not a jpeg

            do {
                reader.read(data, 0, 1);
                segChar = data[0] & 0xff;
                i++;

                // Stop once the size limit is passed outside of a marker
                if (segChar != 0xFF && i > 10000000)
                    break;

                // Inside scan data only 0xFF bytes matter: other marker types fall through to the
                // general handling below, so restart markers continue and EOI ends the walk.
                if (foundScan) {
                    if (segChar != 0xFF)
                        continue; // entropy-coded scan data
                    reader.read(data, 0, 1);
                    segType = data[0] & 0xff;
                    i++;
                    if (segType == 0) {
                        continue; // stuffed zero byte, still scan data
                    } else if (segType < 0xC0 || segType == 0xFF)//next ImageScan or next
                        break;
                } else {
                    // Read the next file segment marker.
                    reader.read(data, 0, 1);
                    segType = data[0] & 0xff;
                    i++;
                    if (segType == 0xFF && i > 10000000)
                        break;
                }

                // 0xD9 == JPG_TYPE_EOI
                if (segType == 0xD9 || segType < 0xC0)
                    break; // invalid marker for our scanning purposes

                else if (segType == 0xDA) {
                    // 0xDA == JPG_TYPE_SOS
                    rangeRet.sawScanHeader = true;
                    // After this, bytes are treated as entropy-coded scan data; the SOS header
                    // itself is still read as a normal segment below.
                    foundScan = true;
                }

                // Markers without a length field
                switch (segType) {
                    case 0x01://JPG_TYPE_TEM
                    case 0xD0://JPG_TYPE_RST0
                    case 0xD1://JPG_TYPE_RST1
                    case 0xD2://JPG_TYPE_RST2
                    case 0xD3://JPG_TYPE_RST3
                    case 0xD4://JPG_TYPE_RST4
                    case 0xD5://JPG_TYPE_RST5
                    case 0xD6://JPG_TYPE_RST6
                    case 0xD7://JPG_TYPE_RST7
                        continue;
                }

                // We actually need the size for any other segment type.
                reader.read(data, 0, 2);
                // JPEG length fields are big-endian and include their own two bytes, hence the
                // subtraction below.
                int segLen = readUint16BE(data, 0);
                i += 2;

                segLen = (segLen - 2); // From now on, just segment data bytes

                if (segLen == 0)
                    continue;

                // A valid 16-bit length less 2 is at most 0xFFFD.
                if (segLen > 0xFFFD)
                    break; // avoid corrupted files

                // Retrieve the segment data
                reader.read(data, 0, segLen);
                i += segLen;
                if ((segType >= 0xE0) && (segType <= 0xEF)) {
                    // APP0 thru APP15: check for Exif data.
                    // \xFF\xE1[XX\xXX]Exif\0\0
                    if (data[0] == 'E' && data[1] == 'x' && data[2] == 'i' && data[3] == 'f' &&
                            ((data[6] == 'M' && data[7] == 'M') || (data[6] == 'I' && data[7] == 'I')) &&
                            tags != null) {
                        // The TIFF data is parsed from offset 6, past "Exif" and its two following
                        // bytes, so its byte order mark sits at offsets 6 and 7.
                        try {
                            FileTypeTiff.scanTiffLength(new ByteArrayInputStream(data, 6, segLen - 6), tags);
                            // position() read after the segment, less segLen, plus the 6-byte Exif
                            // header gives the TIFF header; data starting at 20 with segLen 5000
                            // gives 5020 - 5000 + 6 = 26.
                            rangeRet.tiffOffset = reader.position() - segLen + 6;
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                        // Callers that need only tags stop here, so the returned count then covers
                        // just the bytes up to this segment.
                        if (isThumbnail) {
                            break;
                        }
                    }
                }
            } while (true);
        } catch (Exception exc) {
        }
        // Exceptions from seeks or reads are swallowed, and the count reached so far is still
        // returned.
        return i;
    }

    @Override
    public void decodeWith(DiskReader reader, DecodeOptions item) {
    }

    /**
     * Results passed back from parseJpegSegments to its caller alongside the tag list.
     */
    public static class ExifInfo {
        /**
         * Disk position of the TIFF header inside the Exif segment, 0 when none was parsed.
         */
        public long tiffOffset;
        /**
         * Set once an SOS marker is seen.
         */
        public boolean sawScanHeader;
        public boolean invalid;
    }
}
