/*
 * Recognises MP3 files that begin with an ID3v2 tag and reads that tag's frames to produce a
 * thumbnail from the first APIC picture, an info bundle with file size, artist and title, and a
 * length that also walks the MPEG audio frame headers after the tag. Id3Tag.parse seeks to the
 * tag, reads its 10-byte header and any extended header, then builds Id3v24Frame or Id3v23Frame
 * objects depending on the major version. APIC frames record where the picture bytes start and how
 * long they are, so a SubStream can decode them later, and other frames under 10000 bytes keep
 * their bytes for text decoding. getThumbnail and buildBundle lock the shared DiskReader because
 * parsing moves its position.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Mp3ThumbnailProvider extends ImageLoader3 {

    /**
     * Indexed by the 4-bit bitrate field of an audio frame header, in bits per second; indexes 0
     * and 15 give 0, which ends the scan in skipAudioFrames (index 9 gives 128000).
     */
    public int[] bitrateTable = {0,  32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000, 320000, 0};
    /**
     * Indexed by the 2-bit sample-rate field; index 3 gives 0 and also ends the scan.
     */
    public int[] sampleRateTable = {44100, 48000, 32000, 0};

    public class Id3Frame {
        /**
         * Offset where the picture bytes begin, just past the APIC sub-header, and the count of
         * bytes from there to the end of the frame.
         */
        public long dataOffset;
        public long totalSize;

        public String frameId = "";
        public byte[] data;
        public int flags = 0;
        /**
         * Body size from the frame header, not counting the 10 header bytes; it stays 0 when
         * padding is met, which stops the frame loop in Id3Tag.parse.
         */
        public long size = 0;
        public String mimeType;
        public long startPosition;
        public String description;

        public Id3Frame(DiskReader diskreader) {
            // Captured before the header is read, so it points at the first byte of the frame
            // header.
            startPosition = diskreader.getPosition();
        }

        /**
         * Reads an encoding byte, a zero-terminated string kept as description, a type byte, and a
         * second zero-terminated string kept as mimeType, then leaves the reader at the end of the
         * frame.
         */
        public void readBody(DiskReader diskreader) throws IOException {
            long position = diskreader.getPosition();
            byte[] fb = new byte[4];

            diskreader.read(fb, 0, 1);
            int encoding = (int) fb[0];   // 1 = UTF-16

            description = "";
            // Bytes are widened one at a time to chars, and the loop stops at a zero byte or after
            // 10000 bytes.
            for(int i=0; i<10000; i++) {
                diskreader.read(fb, 0, 1);
                if(fb[0] == 0)
                    break;
                description = description + (char)fb[0];
            }

            diskreader.read(fb, 0, 1);
            int picType = (int) fb[0];   // 3 = Front cover art

            mimeType = "";
            for(int i=0; i<10000; i++) {
                diskreader.read(fb, 0, 1);
                if(fb[0] == 0)
                    break;
                mimeType = mimeType + (char)fb[0];
            }

            dataOffset = diskreader.getPosition();
            // With a header at 100, size 5000 and dataOffset 130, this gives 5010 - 30 = 4980
            // picture bytes.
            totalSize = (size + 10) - (dataOffset - startPosition);

            // position is just after the header, so with position 110 and dataOffset 130 it skips
            // 5000 - 20 = 4980, ending exactly at the frame end.
            diskreader.skip(size - (dataOffset - position)); // jump to end of tag
        }
    }

    public class Id3v24Frame extends Id3Frame {
        public Id3v24Frame(DiskReader diskreader) throws IOException {
            super(diskreader);

            byte[] b1 = new byte[10];  // tag header
            diskreader.read(b1, 0, 10);

            // On padding the frame keeps size 0 and an empty frameId, but the reader has already
            // advanced 10 bytes.
            if(b1[0] == 0 || b1[1] == 0 || b1[2] == 0 || b1[3] == 0)   // found padding, not a tag
                return;

            try { frameId = new String(b1, 0, 4, "ASCII"); } catch(Exception ex) {}
            // In version 2.4 the frame size is synchsafe, 7 bits per byte.
            size = readSyncSafeInt(b1, 4, 4);
            flags = ((int)b1[9]) | (((int)b1[8]) << 8);

            if(frameId.equals("APIC"))
                readBody(diskreader);
            else {
                // Frames under 10000 bytes are kept in memory for text decoding; larger ones are
                // skipped and leave data null.
                if(size < (long)10000) {
                    data = new byte[(int)size];
                    diskreader.read(data, 0, (int)size);
                }
                else
                    diskreader.skip(size);
            }
        }
    }

    public class Id3v23Frame extends Id3Frame {
        public Id3v23Frame(DiskReader diskreader) throws IOException {
            super(diskreader);

            byte[] b1 = new byte[10];  // tag header
            diskreader.read(b1, 0, 10);

            if(b1[0] == 0 || b1[1] == 0 || b1[2] == 0 || b1[3] == 0)   // found padding, not a tag
                return;

            try { frameId = new String(b1, 0, 4, "ASCII"); } catch(Exception ex) {}
            // In version 2.3 the frame size is read with readUint32BE rather than as a synchsafe
            // value.
            size = readUint32BE(b1, 4);
            flags = ((int)b1[9]) | (((int)b1[8]) << 8);

            if(frameId.equals("APIC"))
                readBody(diskreader);
            else {
                if (size < 10000) {
                    data = new byte[(int) size];
                    diskreader.read(data, 0, (int) size);
                } else
                    diskreader.skip(size);
            }
        }
    }

    public class Id3Tag {
        public int majorVersion = 0;
        public int revision = 0;
        public byte flags = 0;
        public int tagSize = 0;
        public List<Id3Frame> frames;

        public void parse(DiskReader diskreader, long position) throws IOException {
            byte[] b1 = new byte[1024];

            frames = new ArrayList<>();

            diskreader.seek(position);
            diskreader.read(b1, 0, 10); // header

            // A mismatch throws, and every caller catches it.
            if(b1[0] != 73 || b1[1] != 68 || b1[2] != 51) // "ID3"
                throw new RuntimeException("Incorrect file type");

            majorVersion = (int)b1[3];
            revision = (int)b1[4];
            flags = b1[5];
            // Tag size excludes the 10-byte header and is synchsafe, so a size stored as 00 00 02
            // 01 means 257.
            tagSize = readSyncSafeInt(b1, 6, 4);

            // The cap bounds how far the frame loop and skipAudioFrames can go.
            if(tagSize > 5000000)
                tagSize = 5000000;

            if((flags & 0x40) != 0) {  // extended header is present
                diskreader.read(b1, 0, 4);

                int extendedHeaderSize;
                // The extended header size is synchsafe in version 2.4 and plain in earlier
                // versions.
                if(majorVersion >= 4)
                    extendedHeaderSize = readSyncSafeInt(b1, 0, 4);
                else
                    extendedHeaderSize = (int)readUint32BE(b1, 0);

                // Returning here leaves frames empty but not null, so callers simply find no
                // frames.
                if(extendedHeaderSize < 0 || extendedHeaderSize > 10000000)
                    return;

                // we're not interested in the rest of ext. header
                diskreader.skip(extendedHeaderSize);
            }

            int offset = 0;  // byte from tag start
            // Each frame adds its body plus 10 header bytes, so frames of 20 and 30 bytes take
            // offset to 30 and then 70.
            while(offset < tagSize) {
                Id3Frame tag;
                if(majorVersion >= 4)
                    tag = new Id3v24Frame(diskreader);
                else
                    tag = new Id3v23Frame(diskreader);

                offset += tag.size + 10;  // frame size + 10-byte frame header
                if(tag.size == 0)  // found padding
                    break;

                // A padding frame breaks out before this line, so it is never stored.
                frames.add(tag);
            }
        }
    }

    public Mp3ThumbnailProvider() {
        // Registers the single file type this provider offers, which parseItem returns as
        // items.get(0).
        items.add(new FileType(this,
                3, true, false, 100000, true, R.drawable.ic_def, "MP3", "MP3 music files.", "audio/mp3"));
    }

    @Override
    public Bitmap getThumbnail(DiskReader diskreader, DecodeOptions input) {
        try {
            // Locking the reader keeps the seek and reads of parse from interleaving with other
            // users of the same reader.
            synchronized (diskreader) {
                Id3Tag tag = new Id3Tag();
                tag.parse(diskreader, input.getPosition());

                // only the first embedded picture is decoded
                for (Id3Frame frame : tag.frames) {
                    if (frame.frameId.equals("APIC")) {
                        // Only the picture bytes are exposed to the decoder, through a window from
                        // dataOffset of length totalSize.
                        return ImageLoader3.decodeBitmap(new SubStream(diskreader, frame.dataOffset, frame.totalSize));
                    }
                }
                return null;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Bundle buildBundle(DiskReader diskreader, DecodeOptions input) {
        Bundle ret = new Bundle();

        // The file size goes in first so that it survives every later failure.
        String info = "File size: " + Long.toString(input.getFileSize()) + " bytes";

        try {
            // If this call throws, no bundle is returned at all.
            ImageLoader3.decodeDimensions(null);
        }
        catch(Exception ex) {
            return null;
        }

        try {
            synchronized (diskreader) {
                try {
                    Id3Tag tag = new Id3Tag();
                    tag.parse(diskreader, input.getPosition());  // parse tag

                    String artist = "", title = "";

                    // Whichever of TIT2 or TIT1 comes first sets the title, while the last TPE1 or
                    // TPE2 seen sets the artist.
                    try {
                        for (Id3Frame frame : tag.frames) {
                            if (frame.frameId.equals("TIT2")) {
                                if (title.length() == 0)
                                    title = decodeTextFrame(frame.data);
                            } else if (frame.frameId.equals("TIT1")) {
                                if (title.length() == 0)
                                    title = decodeTextFrame(frame.data);
                            } else if (frame.frameId.equals("TPE1")) {
                                artist = decodeTextFrame(frame.data);
                            } else if (frame.frameId.equals("TPE2")) {
                                artist = decodeTextFrame(frame.data);
                            }
                        }

                        if (!TextUtils.isEmpty(artist))
                            info += "\nArtist: " + artist;
                        if (!TextUtils.isEmpty(title))
                            info += "\nTrack: " + title;
                    }
                    catch(Exception ex) {
                        ret.putString("info", info);
                        return ret;
                    }

                    try {
                        // Every APIC frame is passed on, not only the first, and a failure clears
                        // the bitmap but still returns the info.
                        for (Id3Frame frame : tag.frames) {
                            if (frame.frameId.equals("APIC"))
                                ImageLoader3.decodeDimensions(new SubStream(diskreader, frame.dataOffset, frame.totalSize));
                        }
                        ret.putString("info", info);
                    } catch(Exception ex) {
                        ImageLoader3.clearBitmap();
                        ret.putString("info", info);
                    }
                    return ret;
                } catch (Throwable ex) {
                    ImageLoader3.clearBitmap();
                    ret.putString("info", info);        // As a minimum, show file size
                    return ret;
                }
            }
        }
        catch(Exception ex) {
            return null;
        }
    }

    /**
     * The first byte selects the charset and the rest is decoded, so {3, 'A', 'B'} gives "AB". An
     * unknown first byte gives an empty string, and so does a null or empty array, because the
     * exception is swallowed.
     */
    public static String decodeTextFrame(byte frameData[]) {
        String ret = "";
        try {
            if(frameData[0] == 0)   // ISO-8859-1
                ret = new String(frameData, 1, frameData.length-1, "ISO-8859-1");
            else if(frameData[0] == 1)  // UTF-16LE
                ret = new String(frameData, 1, frameData.length-1, "UTF-16LE");
            else if(frameData[0] == 2)  // UTF-16BE
                ret = new String(frameData, 1, frameData.length-1, "UTF-16BE");
            else if(frameData[0] == 3)  // UTF-8
                ret = new String(frameData, 1, frameData.length-1, "UTF-8");
        } catch(Exception ex) {}

        return ret;
    }

    public static int readSyncSafeInt(byte data[], int start, int length) {
        return decodeSyncSafeInt(data, start, length);
    }

    /**
     * Each byte contributes its low 7 bits, most significant first, so four bytes give at most 28
     * bits and the result stays non-negative.
     */
    public static int decodeSyncSafeInt(byte data[], int start, int length) {
        // decode "synchsafe integer"
        int ret = 0;
        for(int i=0; i<length; i++) {
            ret <<= 7;
            ret |= (int)data[start + i] & 0x7f;
        }

        return ret;
    }

    @Override
    public FileType parseItem(byte item[], DiskReader diskreader, long position) {
        // Accepts only "ID3" followed by a major version from 2 to 7; anything else returns null.
        if(item[0] == 73 && item[1] == 68 && item[2] == 51 && item[3] > 1 && item[3] < 8) // "ID3"
            return items.get(0);

        return null;
    }

    @Override
    public void decodeWith(DiskReader diskreader, DecodeOptions input) {
        Id3Tag tag = new Id3Tag();
        try {
            // The byte count from skipAudioFrames is stored as the file size, and it is 0 when the
            // tag cannot be parsed.
            input.setFileSize(skipAudioFrames(diskreader, input.getPosition(), tag));
        }catch(Exception ex){ }

        String artist = "", title = "";

        try {
            // Uses the same title and artist choice as buildBundle.
            for (Id3Frame frame : tag.frames) {
                if (frame.frameId.equals("TIT2")) {
                    if (title.length() == 0)
                        title = decodeTextFrame(frame.data);
                } else if (frame.frameId.equals("TIT1")) {
                    if (title.length() == 0)
                        title = decodeTextFrame(frame.data);
                } else if (frame.frameId.equals("TPE1")) {
                    artist = decodeTextFrame(frame.data);
                } else if (frame.frameId.equals("TPE2")) {
                    artist = decodeTextFrame(frame.data);
                }
            }
           }
        catch(Exception ex) {  }
    }

    /**
     * Parses the tag, skips past it, then repeatedly reads a 4-byte audio frame header and skips
     * the rest of that frame. It returns the bytes counted from the tag start, or 0 when tag
     * parsing fails.
     */
    public int skipAudioFrames(DiskReader diskreader, long position, Id3Tag tag) {
        int offset = 0;
        try {
            tag.parse(diskreader, position);

            // skip past the whole ID3 tag
            diskreader.seek(position);
            diskreader.skip(tag.tagSize + 10);
            offset = tag.tagSize + 10;
            byte[] buffer = new byte[4];
            while (true) {
                diskreader.read(buffer, 0, 4);
                // The 4 bytes are counted even for the header that ends the loop, so a file with
                // no valid audio frame returns tagSize + 14.
                offset += 4;
                try {
                    // A frame header starts with 0xFF and has the top three bits of its second
                    // byte set.
                    if ((buffer[0] & 0xff) != 255)
                        break;
                    if ((buffer[1] & 0xe0) != 224)
                        break;

                    Integer extraFrame = null;

                    // Bit 1 of the third byte is the padding flag, which adds one byte to the
                    // frame.
                    if((buffer[2] & 2) == 2)
                        extraFrame = 1;

                    // The top four bits pick the bitrate and bits 2 and 3 pick the sample rate.
                    int bitrateBytes = bitrateTable[(buffer[2] & 240) >> 4];
                    int sampleRate = sampleRateTable[(buffer[2] & 12) >> 2];
                    if(bitrateBytes == 0 || sampleRate == 0)
                        break;

                    // Frame length is 144 * bitrate / sampleRate, plus padding, minus the 4 header
                    // bytes already read, so 128000 at 44100 gives 417 and 413 bytes are skipped.
                    int length = (int)(144.0 * bitrateBytes / sampleRate);
                    length += (extraFrame != null) ? 1 : 0;
                    length -= 4;
                    if(length < 0)
                        break;

                    diskreader.skip(length);
                    offset += length;
                }catch(Exception ex) { ex.printStackTrace(); break; }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        return offset;
    }
}
