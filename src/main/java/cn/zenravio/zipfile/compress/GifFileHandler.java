/*
 * Recognises GIF data by its header bytes and reports on it from a DiskReader at a given offset.
 * parseItem matches the signature. scanBlocks walks the header, color tables and block stream to
 * measure how many bytes the GIF spans, optionally collecting comment, text and application
 * strings. decodeWith stores that size, and buildBundle joins size, dimensions and collected
 * strings into an info text. Reads share the static ImageLoader3.scratchBuffer and the reader's
 * position.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifFileHandler extends ImageLoader3
{
    public GifFileHandler() {
        this.items.add(new FileType(this, 0, true, false, 0, true, R.drawable.ic_def, "GIF", "Images commonly found in web pages.", "image/gif"));
    }
    
    @Override
    public Bitmap createBitmap(final DiskReader diskReader, final DecodeOptions decodeOptions) {
        try {
            synchronized (diskReader) {
                try {
                    // Data of 5,000,000 bytes or more is not decoded; errors are printed and the
                    // method returns null on every path.
                    if (decodeOptions.getLength() < 5000000L) {
                        decodeStreamBitmap(new DiskReaderInputStream(diskReader, decodeOptions.getOffset(), decodeOptions.getLength()));
                    }
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    @Override
    public FileType parseItem(final byte[] array, final DiskReader diskReader, final long n) {
        // These are the ASCII codes for 'G', 'I', 'F', '8' and, at index 5, 'a'. Index 4 is not
        // checked, so both 87a and 89a match. The array needs at least six bytes.
        if (array[0] == 71 && array[1] == 73 && array[2] == 70 && array[3] == 56 && array[5] == 97) {
            return this.items.get(0);
        }
        return null;
    }
    
    @Override
    public Bundle buildBundle(final DiskReader diskReader, final DecodeOptions decodeOptions) {
        final Bundle bundle = new Bundle();
        final String s = "File size: " + Long.toString(decodeOptions.getLength()) + " bytes";
        try {
            decodeDimensions(null);
            synchronized (diskReader) {
                try {
                    final List<String> list = new ArrayList<String>();
                    // Collects comment, text and application strings into list; the byte count it
                    // returns is not used here.
                    this.scanBlocks(diskReader, decodeOptions.getOffset(), list);
                    String string = "";
                    if (decodeOptions.getLength() < 5000000L) {
                        string = decodeDimensions(new DiskReaderInputStream(diskReader, decodeOptions.getOffset(), decodeOptions.getLength()));
                    }
                    // An empty dimensions string, as for data too large to decode, or a missing
                    // bitmap gives the unavailable note. For example, a 1200-byte file with
                    // comment 'hi' yields 'File size: 1200 bytes', then dimensions or the note,
                    // then 'Comment: hi'.
                    if (string.length() <= 0 || getBitmap() == null) {
                        string = s + "\n(Preview unavailable)";
                    }
                    else {
                        string = s + "\nDimensions: " + string;
                    }
                    for (final String str : list) {
                        string += "\n" + str;
                    }
                    clearBitmap();
                    bundle.putString("info", string);
                    return bundle;
                }
                catch (Exception ex) {
                }
            }
        }
        catch (Exception ex2) {
        }
        // Reached only after an exception, so the caller gets null rather than a partial bundle.
        return null;
    }
    
    @Override
    public void decodeWith(final DiskReader diskReader, final DecodeOptions decodeOptions) {
        // Passing null skips string collection; the result is the GIF's byte span, or 0 when the
        // header lacks 'GIF'.
        decodeOptions.setResult(this.scanBlocks(diskReader, decodeOptions.getOffset(), null));
    }
    
    /**
     * Reads one size-prefixed sub-block and returns its length including the size byte. Size 5
     * followed by 'hello' returns 6 and adds 'Comment: hello'; a zero size byte, the block
     * terminator, returns 1. The text uses the platform default charset.
     */
    public final int readLabeledBlock(final DiskReader diskReader, final List<String> list, final String str) throws IOException {
        final byte[] scratchBuffer = ImageLoader3.scratchBuffer;
        diskReader.readFully(scratchBuffer, 0, 1);
        int n = 1;
        final int n2 = scratchBuffer[0] & 0xFF;
        String s = "";
        if (n2 > 0) {
            diskReader.readFully(scratchBuffer, 0, n2);
            n = 1 + n2;
            s = "" + new String(scratchBuffer, 0, n2);
        }
        if (list != null) {
            list.add(str + ": " + s);
        }
        return n;
    }
    
    /**
     * Returns how many bytes from offset n the scan covered: up to and including the trailer, up
     * to an unknown extension label, or up to where a read failed. Returns 0 if the six-byte
     * header lacks 'GIF' or the seek or header read throws.
     */
    public int scanBlocks(final DiskReader diskReader, final long n, final List<String> list) {
        try {
            diskReader.seek(n);
            final byte[] scratchBuffer = ImageLoader3.scratchBuffer;
            diskReader.readFully(scratchBuffer, 0, 6);
            final String str = new String(scratchBuffer, 0, 6);
            if (!str.contains("GIF")) {
                return 0;
            }
            // offset reported when reading stops early
            int n3 = 6;
            try {
                diskReader.readFully(scratchBuffer, 0, 7);
                readUint16LE(scratchBuffer, 0);
                readUint16LE(scratchBuffer, 2);
                final int n2 = scratchBuffer[4] & 0xFF;
                n3 = 13;
                if ((n2 & 0x80) != 0x0) {
                    // The low three bits N give a table of 2^(N+1) three-byte entries; for
                    // example, flags 0xF7 give N = 7, 768 bytes, and n3 becomes 781.
                    final int n4 = (1 << (0x7 & n2) + 1) * 3;
                    diskReader.readFully(scratchBuffer, 0, n4);
                    n3 = 13 + n4;
                }
                do {
                    diskReader.readFully(scratchBuffer, 0, 1);
                    final int n5 = scratchBuffer[0] & 0xFF;
                    int n6 = n3 + 1;
                    // 33 (0x21) starts an extension and 44 (0x2C) an image descriptor; n6 already
                    // counts the introducer byte.
                    if (n5 == 33) {
                        diskReader.readFully(scratchBuffer, 0, 1);
                        n6++;
                        final int label = scratchBuffer[0] & 0xFF;
                        // 254 is a comment extension; only its first sub-block is read here, and
                        // the next iteration takes the following byte as an introducer.
                        if (label == 254) {
                            n3 = n6 + this.readLabeledBlock(diskReader, list, "Comment");
                            continue;
                        }
                        // Only graphic control (249), plain text (1) and application (255) labels
                        // go on; any other label ends the scan.
                        if (label != 249 && label != 1 && label != 255) {
                            return n6;
                        }
                        diskReader.readFully(scratchBuffer, 0, 1);
                        n6++;
                        try {
                            final int n8 = scratchBuffer[0] & 0xFF;
                            diskReader.readFully(scratchBuffer, 0, n8);
                            n6 += n8;
                            final int n7;
                            if (label == 249) {
                                n7 = this.readLabeledBlock(diskReader, null, null);
                            }
                            else if (label == 1) {
                                n7 = this.readLabeledBlock(diskReader, list, "Text data");
                            }
                            else {
                                if (list != null) {
                                    list.add("Application ID: " + new String(scratchBuffer, 0, 8));
                                }
                                n7 = this.readLabeledBlock(diskReader, list, "Application data");
                            }
                            n3 = n7 + n6;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return n6;
                        }
                    }
                    else if (n5 == 44) {
                        // Nine descriptor bytes: width at index 4 and height at index 6 (both
                        // discarded), then packed flags at index 8.
                        diskReader.readFully(scratchBuffer, 0, 9);
                        readUint16LE(scratchBuffer, 4);
                        readUint16LE(scratchBuffer, 6);
                        final int n10 = scratchBuffer[8] & 0xFF;
                        n6 += 9;
                        try {
                            if ((n10 & 0x80) != 0x0) {
                                final int n4 = (1 << (n10 & 0x7) + 1) * 3;
                                diskReader.readFully(scratchBuffer, 0, n4);
                                n6 += n4;
                            }
                            // LZW minimum code size
                            diskReader.readFully(scratchBuffer, 0, 1);
                            // Image data sub-blocks are skipped up to and including the
                            // zero-size terminator.
                            ++n6;
                            int n7;
                            do {
                                n7 = this.readLabeledBlock(diskReader, null, null);
                                n6 += n7;
                            } while (n7 > 1);
                            n3 = n6;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            return n6;
                        }
                    }
                    else {
                        // The 0x3B trailer ends the GIF; any other byte just advances by one.
                        if (n5 == 59) {
                            return n6;
                        }
                        n3 = n6;
                    }
                } while (n3 <= 5000000);
                return n3;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return n3;
            }
        }
        catch (Exception ex2) {
            return 0;
        }
    }
}
