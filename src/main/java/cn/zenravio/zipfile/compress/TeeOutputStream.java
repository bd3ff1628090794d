/*
 * Duplicates every write, flush and close onto two output streams, always the first stream before
 * the second.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {
    public OutputStream first;
    public OutputStream second;

    public TeeOutputStream(OutputStream first, OutputStream second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void close() throws IOException {
        // An IOException from the first stream propagates at once, so the second call is never
        // made; flush and each write below behave the same way.
        first.close();
        second.close();
    }

    @Override
    public void flush() throws IOException {
        first.flush();
        second.flush();
    }

    @Override
    public void write(int b)
            throws IOException {
        first.write(b);
        second.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        first.write(b);
        second.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The same off and len go to both streams, so each receives the identical byte range.
        first.write(b, off, len);
        second.write(b, off, len);
    }
}
