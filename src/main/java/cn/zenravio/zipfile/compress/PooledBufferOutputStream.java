/*
 * Buffers writes in a byte array borrowed from an ObjectCache and passes them to the wrapped
 * stream when the array fills, on flush, or on close. When the buffer is empty, a write at least
 * as long as the array goes straight through. Close returns the array to the cache and leaves
 * buffer null, so the stream cannot be written after that.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferOutputStream extends OutputStream {

  @NonNull public final OutputStream outputStream;
  public ObjectCache bufferPool;
  public byte[] buffer;
  public int bufferCount;

  public PooledBufferOutputStream(@NonNull OutputStream outputStream, @NonNull ObjectCache bufferPool) {
    // The default buffer size is 65536 bytes.
    this(outputStream, bufferPool, 65536);
  }

  @VisibleForTesting
  public PooledBufferOutputStream(
      @NonNull OutputStream outputStream, ObjectCache bufferPool, int bufferSize) {
    this.outputStream = outputStream;
    this.bufferPool = bufferPool;
    buffer = bufferPool.getCached(bufferSize, byte[].class);
  }

  @Override
  public void close() throws IOException {
    // The wrapped stream is closed in finally even when flush throws. releaseBuffer is reached
    // only when neither flush nor close throws.
    try {
      flush();
    } finally {
      outputStream.close();
    }

    releaseBuffer();
  }

  @Override
  public void flush() throws IOException {
    flushBuffer();
    outputStream.flush();
  }

  @Override
  public void write(int b) throws IOException {
    buffer[bufferCount++] = (byte) b;
    // The buffer is flushed as soon as it fills, so it is never full between calls.
    flushIfFull();
  }

  @Override
  public void write(@NonNull byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(@NonNull byte[] b, int off, int len) throws IOException {
    int bytesWritten = 0;

    do {
      int bytesToWrite = len - bytesWritten;
      int currentOffset = off + bytesWritten;
      // Take a 65536-byte buffer. If it is empty, a 100000-byte write goes out in one direct call.
      // If it holds 10 bytes, 65526 are copied and flushed, and the remaining 34474 are smaller
      // than the buffer, so they are copied in on the next pass.
      boolean hasBytesToWrite = bufferCount == 0 && bytesToWrite >= buffer.length;
      if (hasBytesToWrite) {
        outputStream.write(b, currentOffset, bytesToWrite);
        return;
      }

      int availableLength = Math.min(bytesToWrite, buffer.length - bufferCount);
      System.arraycopy(b, currentOffset, buffer, bufferCount, availableLength);
      bufferCount += availableLength;
      bytesWritten += availableLength;
      flushIfFull();
    } while (bytesWritten < len);
  }

  public final void flushIfFull() throws IOException {
    boolean bufferIsFull = bufferCount == buffer.length;
    if (bufferIsFull) {
      flushBuffer();
    }
  }

  public final void flushBuffer() throws IOException {
    // Writes only the bytes held so far and resets the count, so calling it on an empty buffer
    // does nothing.
    boolean bufferNonEmpty = bufferCount > 0;
    if (bufferNonEmpty) {
      outputStream.write(buffer, 0, bufferCount);
      bufferCount = 0;
    }
  }

  public final void releaseBuffer() {
    // The null check makes a second release a no-op.
    boolean bufferNonNull = buffer != null;
    if (bufferNonNull) {
      bufferPool.put(buffer);
      buffer = null;
    }
  }
}
