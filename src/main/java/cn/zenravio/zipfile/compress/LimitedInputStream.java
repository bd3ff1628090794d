package cn.zenravio.zipfile.compress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and delivers at most a given number of bytes from it.
 * Marking is not supported.
 */
public final class LimitedInputStream extends FilterInputStream {

    /**
     * The maximal number of bytes that this stream delivers.
     */
    public final int limit;


    /**
     * The number of bytes delivered by this stream. This number is, of course,
     * less equal to 'limit'. Once it reaches 'limit', all further read
     * operations return an end-of-file indicator.
     */
    public int count;

    /**
     * Create a new limited input stream over the given underlying stream.
     *
     * @throws IllegalArgumentException if the limit is negative
     */
    public LimitedInputStream(InputStream in, int limit) {
        super(in);

        if (limit < 0) {
            throw new IllegalArgumentException("limit must be nonnegative");
        }

        this.limit = limit;
        count = 0;
    }

    /**
     * Is this stream exhausted?
     */
    public final boolean isLimitReached() {
        // The count never exceeds limit because every read and skip is clamped to the remaining
        // bytes.
        return (count == limit);
    }

    @Override
    public final int available() throws IOException {
        // Reports no more than the bytes left before the limit, even if the underlying stream has
        // more.
        return Math.min(in.available(), (limit - count));
    }

    @Override
    public final void close() throws IOException {
        in.close();
    }

    @Override
    public final int read() throws IOException {


        if (isLimitReached()) {
            return -1;
        }

        // The count grows only for bytes actually read; if the underlying stream ends early, the
        // limit is never reached and later reads go to that stream again.
        final int r = in.read();

        if (r != -1) {
            count++;
        }
        return r;
    }

    @Override
    public final long skip(long n) throws IOException {
        if (isLimitReached()) {
            return 0;
        }

        // we cut n to fit into anyway, thus this cast is safe
        n = Math.min(n, (limit - count));

        final long skipped = in.skip(n);
        // The cast is exact because skipped is at most n, which was already clamped to limit -
        // count.
        count += (int) skipped;
        return skipped;
    }


    @Override
    public final int read(final byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public final int read(final byte[] b,
                          final int off,
                          final int len)
            throws IOException {
        if (isLimitReached()) {
            return -1;
        }

        // Request length is cut to what remains. Example: limit 10, count 7, len 8 asks for only 3
        // bytes.
        final int r = in.read(b, off, Math.min(len, (limit - count)));

        if (r != -1) {
            count += r;
        }
        return r;
    }

    /**
     * Mark is ignored and reset does nothing without throwing, so count is never rewound.
     */
    @Override
    public final void mark(final int readlimit) {
    }

    @Override
    public final boolean markSupported() {
        return false;
    }


    @Override
    public final void reset() throws IOException {
    }
}
