/*
 * Writable byte sink that can seek and truncate; those two may also throw IllegalAccessException
 * besides IOException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public interface SeekableWriter {
    void truncate(long size) throws IOException, IllegalAccessException;

    void flush() throws IOException;

    void close() throws IOException;

    void seek(long offset) throws IOException, IllegalAccessException;

    void write(byte[] b, int off, int len) throws IOException;
}
