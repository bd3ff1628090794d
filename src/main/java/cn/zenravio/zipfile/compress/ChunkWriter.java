/*
 * Contract for writing a slice of a buffer at a given offset.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public interface ChunkWriter {
    void writeBytes(int offset, byte[] buffer, int index, int length) throws IOException;
}
