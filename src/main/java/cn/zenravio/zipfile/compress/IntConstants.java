/*
 * Shared integer constants: flag defaults computed once at class load, plus two negative marker
 * values.
 */
package cn.zenravio.zipfile.compress;

public class IntConstants {
    public static final int DEFAULT_FLAGS = FlagDefaults.getDefaultFlags();
    public static final int DEFAULT_MASK = FlagDefaults.getDefaultMask();
    public static final int NONE = -1;
    public static final int UNSET = -2;
}
