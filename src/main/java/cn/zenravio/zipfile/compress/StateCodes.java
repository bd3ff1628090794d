/*
 * Groups three short kind constants with the values 0, 1 and 2.
 */
package cn.zenravio.zipfile.compress;

public class StateCodes {
    public static final short KIND_NONE = 0;
    public static final short KIND_FIRST = 1;
    public static final short KIND_SECOND = 2;
}
