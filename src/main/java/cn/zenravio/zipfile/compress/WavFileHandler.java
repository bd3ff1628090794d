/*
 * Format handler that recognises RIFF files with a WAVE form type from header bytes already in a
 * scratch buffer. decodeWith sets an entry's size from the RIFF chunk size. buildBundle returns
 * that size with a note that audio can't be previewed.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.util.Locale;

public class WavFileHandler extends AudioFormatBase {

    public WavFileHandler() {
        // Only one descriptor is registered, so items.get(0) in parseItem always returns this WAV
        // entry.
        items.add(new FormatDescriptor(this, 3, true, false, 10000, true,
                R.drawable.ic_def, "WAV", "Wave audio recordings.", "audio/wav"));
    }

    @Override
    public FormatDescriptor parseItem(byte[] scratchBuffer,
                                      RandomAccessReader reader, long filePos) {
        // The buffer must hold at least 12 bytes: the "RIFF" tag at offsets 0 to 3 and the form
        // type at 8 to 11. Non-RIFF data returns null.
        if (scratchBuffer[0] != 'R' || scratchBuffer[1] != 'I'
                || scratchBuffer[2] != 'F' || scratchBuffer[3] != 'F') {
            return null;
        }

        FormatDescriptor item = null;
        try {
            // The form type is trimmed and lower-cased, so "WAVE" matches. Any exception here
            // leaves item null.
            String type = new String(scratchBuffer, 8, 4, "ASCII").trim().toLowerCase(Locale.ENGLISH);
            "RIFF detected! type: ".concat(type);
            if (type.equals("wave")) {
                item = items.get(0);
            }
        } catch (Exception e) {}

        return item;
    }

    @Override
    public Bundle buildBundle(RandomAccessReader source, FileEntry item) {
        Bundle bundle = new Bundle();

        // The size shown is the value decodeWith stored, which is the RIFF size plus 8, or 0 if
        // reading failed.
        String info = "File size: " + Long.toString(item.getFileSize()) + " bytes";
        try {
            decodeDimensions(null);
            synchronized (source) {
                try {
                    info += "\n(Cannot preview audio/video files)";
                } catch (Exception e2) {
                    onPreviewError();
                }
            }
        } catch (Exception e2) {
            //swallow
        }
        // Exceptions in the block above are caught, so the bundle always carries at least the
        // file-size line.
        bundle.putString("info", info);

        return bundle;
    }

    @Override
    public void decodeWith(RandomAccessReader reader, FileEntry item) {
        item.setFileSize(getChunkEnd(reader, item.getPosition()));
    }

    /**
     * Reads the 32-bit RIFF chunk size stored 4 bytes after the given position
     * and returns it plus the 8 chunk header bytes, or 0 if reading fails.
     */
    public int getChunkEnd(RandomAccessReader reader, long pos) {
        try {
            reader.seek(pos);
            byte[] scratchBuffer = AudioFormatBase.scratchBuffer;
            reader.read(scratchBuffer, 0, 16);
            // Example: a size field of 1000 gives 1008, which adds the 4-byte "RIFF" tag and the
            // 4-byte size field. The cast to int makes values above Integer.MAX_VALUE wrap to
            // negative.
            return (int) AudioFormatBase.readUint32LE(scratchBuffer, 4) + 8;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
