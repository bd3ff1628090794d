/*
 * Declares an output that combines java.io.DataOutput's single-value writes with bulk writes of
 * primitive arrays, each taking an array, a start offset and an element count, plus writeVarInt,
 * writeVarLong and writeLongBits, which writes a long with a given bit count. Because it extends
 * both ArrayWriter and DataOutput, one implementation serves callers of either type. The
 * overridden DataOutput methods are declared again here without any change to their signatures.
 */
package cn.zenravio.zipfile.compress;

import java.io.DataOutput;
import java.io.IOException;

public interface ArrayDataOutput extends ArrayWriter, DataOutput {

    void writeFloats(float[] d, int offset, int cnt) throws IOException;

    @Override
    public void writeVarLong(long v) throws IOException;

    void writeDoubles(double[] d, int offset, int cnt) throws IOException;

    void writeLongs(long[] d, int offset, int cnt) throws IOException;

    void writeVarInt(int value) throws IOException;

    void writeShorts(short[] d, int offset, int cnt) throws IOException;

    void writeLongBits(long value, int bitCount) throws IOException;

    void writeInts(int[] d, int offset, int cnt) throws IOException;

    void writeCharArray(char[] d, int offset, int cnt) throws IOException;

    @Override
    void write(int b) throws IOException;

    @Override
    void write(byte[] b) throws IOException;

    @Override
    void write(byte[] b, int off, int len) throws IOException;

    @Override
    void writeBoolean(boolean v) throws IOException;

    @Override
    void writeByte(int v) throws IOException;

    @Override
    void writeBytes(String s) throws IOException;

    @Override
    void writeChar(int v) throws IOException;

    @Override
    void writeChars(String s) throws IOException;

    @Override
    void writeDouble(double v) throws IOException;

    @Override
    void writeFloat(float v) throws IOException;

    @Override
    void writeInt(int v) throws IOException;

    @Override
    void writeLong(long v) throws IOException;

    @Override
    void writeShort(int v) throws IOException;

    @Override
    void writeUTF(String s) throws IOException;

}
