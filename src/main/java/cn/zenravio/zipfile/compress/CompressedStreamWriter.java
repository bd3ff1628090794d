/*
 * Streams one BER-encoded constructed value. Each constructor writes the header with tag 48 at
 * once, writeTo encodes one value per call onto the generator's out stream, and finish writes the
 * end marker, so finish must come after the last writeTo.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a header with tag 48, the encoded objects and an end marker.
 */
public class CompressedStreamWriter extends BerGenerator {

    public CompressedStreamWriter(OutputStream output) throws IOException {
        super(output);
        writeHeader(48);
    }


    public CompressedStreamWriter(OutputStream output, int tag, boolean explicit) throws IOException {
        super(output, tag, explicit);
        writeHeader(48);
    }
    public void writeTo(EncodableValue encodable) throws IOException {
        BerOutputStream dOut = new BerOutputStream(out);
        encodable.toPrimitive().encode(dOut);
    }
    public void finish() throws IOException {
        writeEnd();
    }
}
