/*
 * Recognises vCard data by its leading BEGIN:VCARD bytes and registers one VCF file type in the
 * base class list. parseItem matches the first bytes of a buffer and returns that type.
 * buildBundle reports only the size and a no-preview note. decodeWith checks the header at the
 * entry's start offset and stores the result as the frame count.
 */
package cn.zenravio.zipfile.compress;

import android.os.Bundle;

import java.io.IOException;
import java.util.Arrays;

public class VcardPreviewHandler extends AudioFormatBase {
    public VcardPreviewHandler() {
        super();
        super.items.add(new FileType(this, 4, true, false, 0, true, R.drawable.ic_def, "VCF", "vCard contact information.", "text/vcard"));
    }

    public String BEGIN_MARKER = "BEGIN:VCARD";
    public String END_MARKER = "END:VCARD";

    @Override
    public FileType parseItem(byte[] buffer, DiskReader dr, long filesize) {
        // Checks bytes 0 to 2 and 5 to 7 but skips 3 and 4, so "BEGxx:VC" also matches. The buffer
        // needs at least 8 bytes, or indexing throws.
        if(buffer[0] == 'B' && buffer[1] == 'E' && buffer[2] == 'G' && buffer[5] == ':' && buffer[6] == 'V' && buffer[7] == 'C')
            return super.items.get(0);
        return null;
    }

    @Override
    public Bundle buildBundle(DiskReader dr, final DecodeOptions decodeEntry) {
        //get the file size:
        long fileSize = decodeEntry.getFileSize();
        StringBuilder info = new StringBuilder();
        info.append("File size: ").append(Long.toString(fileSize)).append(" bytes");

        try {
            decodeDimensions(null);
            synchronized (dr) {
                try {
                    info.append('\n').append("No preview available.");
                } catch (Exception ignored) {
                    clearBitmap();
                }
            }
        }catch (Exception ex){}

        Bundle b = new Bundle();
        b.putString("info", info.toString());
        return b;

    }

    @Override
    public void decodeWith(DiskReader dr, final DecodeOptions decodeEntry) {
        long startPos = decodeEntry.getStartOffset();
        int frames =  checkVcardHeader(dr, startPos);
        decodeEntry.setFrameCount(frames);
    }

    // checks the vCard header; the result is always 0
    public int checkVcardHeader(DiskReader dr, long startPos) {
        try {
            dr.seek(startPos);
            byte[] beginMarker = BEGIN_MARKER.getBytes("UTF-8");
            byte[] endMarker = END_MARKER.getBytes("UTF-8");
            try {
                // Fourteen bytes cover the loop's largest index, i+7 with i at 2, which is 9.
                dr.read(scratchBuffer, 0, 14);
                for(int i=0; i<3 ; i++ ){
                    // Tests the same six positions as parseItem at offsets 0, 1 and 2, so up to
                    // two leading bytes before the marker are allowed.
                    if(scratchBuffer[i] == beginMarker[0] && scratchBuffer[i+1] == beginMarker[1] && scratchBuffer[i+2] == beginMarker[2] &&
                            scratchBuffer[i+5] == beginMarker[5] && scratchBuffer[i+6] == beginMarker[6] && scratchBuffer[i+7] == beginMarker[7]){

                        return 0;
                    }
                }
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Slides a 2048-byte window forward 1024 bytes per pass and searches from just before the
     * halves' boundary, so a marker split across two reads is still found.
     */
    public int scanForMarker(DiskReader dr, byte[] marker, int backTrackFinal) throws IOException {

        int frames = -1;

        //Scan for frames:
        Arrays.fill(scratchBuffer, (byte)0);
        for(int k=0; k<backTrackFinal; k++) {
            //advance another segment:
            System.arraycopy(scratchBuffer, 1024, scratchBuffer, 0, 1024); //advance buffer
            dr.read(scratchBuffer, 1024, 1024);
            int idx = indexOfBytes(scratchBuffer, marker, 1024 - marker.length - 1, 2048);
            if (idx >= 0) {
                dr.seekBack(2048 - idx); //adjust (backtrack) to marker
                break;
            }
        }
        // Returns -1 in every case, so the useful outcome is where dr is left.
        return frames;
    }
}
