package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads length bytes of a DiskReader from offset; mark and reset return to a marked place.
 */
public class DiskInputStream extends InputStream {
    private final DiskReader reader;
    private final long offset;
    private final long length;
    private long position;
    private long mark;

    public DiskInputStream(DiskReader reader, long offset, long length) {
        this.reader = reader;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (position >= length) {
            return -1;
        }
        int count = (int) Math.min(len, length - position);
        int read;
        synchronized (reader) {
            reader.seek(offset + position);
            read = reader.read(buffer, off, count);
        }
        if (read > 0) {
            position += read;
        }
        return read;
    }

    @Override
    public long skip(long n) {
        long skipped = Math.max(0, Math.min(n, length - position));
        position += skipped;
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readLimit) {
        mark = position;
    }

    @Override
    public synchronized void reset() {
        position = mark;
    }
}
