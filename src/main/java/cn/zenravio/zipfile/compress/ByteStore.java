/*
 * Contract for holding a byte array that can be set, read and cleared.
 */
package cn.zenravio.zipfile.compress;

public interface ByteStore {

    byte[] getData();

    void clear();

    void setData(byte[] data);

    byte[] getBuffer();
}
