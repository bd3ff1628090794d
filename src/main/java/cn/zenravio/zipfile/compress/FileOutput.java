/*
 * Writes bytes to a file through a BufferedOutputStream that shares a RandomAccessFile's
 * descriptor, so both write at one file position. Seeking flushes the buffer first, and flushing
 * also syncs the descriptor. FileOutputFactory creates instances and always reports itself as
 * supported.
 */
package cn.zenravio.zipfile.compress;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileOutput
        implements SeekableWriter {
    public final RandomAccessFile file;
    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream buffer;

    public FileOutput(File dst) throws IOException {
        // Mode "rw" creates the file if it is missing and keeps any existing content; truncate
        // sets the length explicitly.
        this.file = new RandomAccessFile(dst, "rw");
        this.fileDescriptor = this.file.getFD();
        this.buffer = new BufferedOutputStream(new FileOutputStream(this.file
                .getFD()));
    }

    @Override
    public void truncate(long size) throws IOException {
        this.file.setLength(size);
    }


    @Override
    public void flush() throws IOException {
        this.buffer.flush();
        // sync is called after the buffered bytes are handed to the file, so they are forced to
        // the storage device.
        this.fileDescriptor.sync();
    }


    @Override
    public void close() throws IOException {
        // The buffer is closed first so its pending bytes are written before the file closes.
        this.buffer.close();
        this.file.close();
    }


    @Override
    public void seek(long offset) throws IOException {
        // Flushing before the seek is needed; otherwise bytes still buffered would be written at
        // the new offset.
        this.buffer.flush();
        this.file.seek(offset);
    }


    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        this.buffer.write(b, offset, length);
    }

    public static class FileOutputFactory
            implements OutputProvider.OutputFactory {
        @Override
        public SeekableWriter create(File file) throws IOException {
            return new FileOutput(file);
        }


        @Override
        public boolean isSupported() {
            return true;
        }
    }
}
