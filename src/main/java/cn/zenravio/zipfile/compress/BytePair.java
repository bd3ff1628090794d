/*
 * Pairs two byte arrays in final fields; the constructor keeps the given references without
 * copying them.
 */
package cn.zenravio.zipfile.compress;

public class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getSecond() {
        return second;
    }

    public byte[] getFirst() {
        return first;
    }
}
