package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * RandomAccessFile的缓冲版本。
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
    /**
     * 当前缓冲区中的数据长度，即读到缓冲区中的字节长度。
     */
    public int bufferLength = 0;
    /**
     * 下一个要读取的缓冲区位置。
     */
    public int bufferPos = 0;
    /**
     * 缓冲区末尾对应的实际文件指针位置。
     */
    public long bufferStartPointer = 0;
    /**
     * 缓冲区。
     */
    public final byte[] buffer;

    /**
     * 带缓冲区的随机读写文件构造函数
     *
     * @param name 文件名
     * @param mode 文件模式
     * @param size 缓冲区大小
     * @throws FileNotFoundException 文件不存在
     */
    public BufferedRandomAccessFile(String name, String mode, int size)
            throws FileNotFoundException {
        super(name, mode);
        this.buffer = new byte[size];
    }

    /**
     * 填充缓冲区
     *
     * @return 从文件读取的字节数，当读到文件尾时为-1
     * @throws IOException 填充失败
     */
    public final int fillBuffer() throws IOException {
        int read = super.read(buffer);
        if (read >= 0) {
            // bufferStartPointer always tracks the physical pointer at the end of the filled
            // bytes.
            bufferStartPointer += read;
            bufferLength = read;
            bufferPos = 0;
        }
        return read;
    }

    /**
     * 使缓冲区失效，并与实际文件指针同步
     *
     * @throws IOException 异常
     */
    public final void invalidateBuffer() throws IOException {
        bufferLength = 0;
        bufferPos = 0;
        bufferStartPointer = super.getFilePointer();
    }

    /**
     * 获取文件指针位置
     *
     * @return 指针位置
     * @throws IOException 异常
     */
    @Override
    public long getFilePointer() throws IOException {
        // The logical position is the physical file pointer minus the unread bytes still in the
        // buffer. Example: 4096 bytes filled ending at 8192, bufferPos 100, so this returns 4196.
        return bufferStartPointer - bufferLength + bufferPos;
    }

    /**
     * 返回一个无符号的8位byte，或-1表示文件尾
     *
     * @return 读到的数值
     * @throws IOException 读取异常
     */
    @Override
    public final int read() throws IOException {
        boolean endOfBuffer = bufferPos >= bufferLength;
        if (endOfBuffer && fillBuffer() < 0) {
            return -1;
        }
        // A zero-length fill, possible when the buffer size is 0, is also treated as end of file.
        if (bufferLength == 0) {
            return -1;
        } else {
            // Masking keeps the result in 0..255, so a stored byte -1 becomes 255 and never looks
            // like end of file.
            return (buffer[bufferPos++] + 256) & 0x000000FF;
        }
    }

    /**
     * 移动文件位置至指定位置。
     *
     * @param pos 指定位置
     * @throws IOException 异常
     */
    @Override
    public void seek(long pos) throws IOException {
        long n = bufferStartPointer - pos;
        // The target is reused from the buffer only if it lies inside the bytes last filled,
        // ending at bufferStartPointer.
        if ((n >= 0) && (n <= bufferLength)) {
            // 小范围内的位置调整，简单重设缓冲区位置即可。
            bufferPos = bufferLength - (int) n;
        } else {
            // 大范围调整，只能移动实际文件
            super.seek(pos);
            // After a physical seek the old buffer no longer matches the file, so it is emptied
            // and re-anchored at the new pointer.
            invalidateBuffer();
        }
    }

    /**
     * 将数据块从指定字节偏移量开始读取到缓冲区
     *
     * @param b   数据
     * @param off 偏移量
     * @param len 长度
     * @return 读取到的字节数
     * @throws IOException 异常
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int leftover = len;
        int offset = off;
        while (true) {
            int bufferAvailableBytes = bufferLength - bufferPos;
            if (leftover <= bufferAvailableBytes) {
                System.arraycopy(buffer, bufferPos, b, offset, leftover);
                bufferPos += leftover;
                return len;
            }
            System.arraycopy(buffer, bufferPos, b, offset, bufferAvailableBytes);
            leftover -= bufferAvailableBytes;
            offset += bufferAvailableBytes;
            bufferPos += bufferAvailableBytes;
            int bytesReadFromBuffer = fillBuffer();
            // A zero or negative fill ends the loop. -1 is returned only when nothing was copied,
            // otherwise the partial count.
            if (bytesReadFromBuffer <= 0) {
                if (leftover == len) {
                    return -1;
                }
                return len - leftover;
            }
        }
    }

    /**
     * 带缓冲区的随机读写文件构造函数
     *
     * @param file 文件
     * @param mode 文件模式
     * @param size 缓冲区大小
     * @throws FileNotFoundException 文件不存在
     */
    public BufferedRandomAccessFile(File file, String mode, int size)
            throws FileNotFoundException {
        super(file, mode);
        this.buffer = new byte[size];
    }
}
