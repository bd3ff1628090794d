/*
 * Contract for a seekable byte source over archive data that reports whether it is encrypted and
 * accepts keys through initKeys.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public interface ZipReader {

    void close() throws IOException;

    int available();

    void flush();

    boolean isEncrypted();

    void readFully(byte b[], int off, int len) throws IOException;

    int read() throws IOException;

    int read(byte b[], int off, int len) throws IOException;

    int readBuffer(byte buffer[], int maxLen) throws IOException;

    /**
     * seek and getPosition use long offsets, so positions beyond the int range stay addressable
     * even though the read buffers are int-indexed.
     */
    void seek(long pos) throws IOException;

    long getPosition() throws IOException;

    void writeBytes(byte buffer[]);

    /**
     Initializes the keys from the given stream and data.
     */
    void initKeys(ArchiveStream baseStream, byte keyData[], byte payload[], byte auth[]);

}
