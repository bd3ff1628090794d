/*
 * Defines a byte-output contract that merges DataOutput with LongOutput and adds writes that take
 * whole arrays of doubles, floats, ints, longs, shorts and chars. Each array write takes a start
 * offset and a count. Implementations receive single values and array runs through one interface.
 * Every method may throw IOException, as DataOutput's own methods do.
 */
package cn.zenravio.zipfile.compress;

import java.io.DataOutput;
import java.io.IOException;

public interface ArrayDataOutput2 extends DataOutput, LongOutput {
    @Override
    void write(int value) throws IOException;

    @Override
    void write(byte[] buffer) throws IOException;

    @Override
    void write(byte[] buffer, int offset, int length) throws IOException;

    @Override
    void writeBoolean(boolean value) throws IOException;

    @Override
    void writeByte(int value) throws IOException;

    @Override
    void writeBytes(String text) throws IOException;

    @Override
    void writeChar(int value) throws IOException;

    @Override
    void writeChars(String text) throws IOException;

    @Override
    void writeDouble(double value) throws IOException;

    void writeDoubles(double[] values, int offset, int count) throws IOException;

    @Override
    void writeFloat(float value) throws IOException;

    void writeFloats(float[] values, int offset, int count) throws IOException;

    @Override
    void writeInt(int value) throws IOException;

    void writeInts(int[] values, int offset, int count) throws IOException;

    @Override
    void writeLong(long value) throws IOException;

    void writeLongs(long[] values, int offset, int count) throws IOException;

    @Override
    void writeShort(int value) throws IOException;

    void writeShorts(short[] values, int offset, int count) throws IOException;

    @Override
    void writeUTF(String text) throws IOException;

    /**
     * The Override here refers to LongOutput, since DataOutput declares no variable-length write;
     * writeVarInt below has no such parent and is new to this interface.
     */
    @Override
    void writeVarLong(long value) throws IOException;

    void writeVarInt(int value) throws IOException;

    void writeCharArray(char[] cA, int startIndex, int count) throws IOException;

    void writeLongPartial(long l, int datalen) throws IOException;
}
