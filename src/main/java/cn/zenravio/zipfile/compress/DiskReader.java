package cn.zenravio.zipfile.compress;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random-access reads of a file or raw device that the recovery formats scan.
 */
public class DiskReader {
    private final RandomAccessFile file;

    public DiskReader(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    public long position() throws IOException {
        return file.getFilePointer();
    }

    public long length() throws IOException {
        return file.length();
    }

    public void close() throws IOException {
        file.close();
    }
}
