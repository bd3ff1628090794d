package cn.zenravio.zipfile.compress;

import java.io.IOException;

/**
 * BlockAccessor 接口只提供基本的读写操作。
 */
public interface BlockAccessor {

    /**
     * 读取一个块。
     */
    public byte[] readBlock(long pos, short blockIndex, byte[] nonce, int offset, int baseBlockLength) throws IOException;

    /**
     * Returns the block size for the given length.
     */
    public int getBlockSize(int len);

    /**
     * Write a block.
     */
    public byte[] writeBlock(long pos, short blockIndex, byte[] value, int offset, int baseBlockLength) throws IOException;
}
