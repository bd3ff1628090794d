package cn.zenravio.zipfile.compress;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides convenient definitions of common storage unit multipliers.
 *
 * <p>Only for storage sizes. For time or other units, you should use
 * {@code java.util.concurrent.TimeUnit}
 *
 */
public final class SizeUnits {
    /**
     * The number of bytes in a byte unit.
     */
    public static final int                       BYTE     = 1;

    /**
     * The number of bytes in a kibibyte unit.
     */
    public static final int                       KIBIBYTE = 2 << 9;

    /**
     * The number of bytes in a mebibyte unit.
     */
    public static final int                       MEBIBYTE = KIBIBYTE << 10;

    /**
     * The number of bytes in a gibibyte unit.
     */
    public static final int                       GIBIBYTE = MEBIBYTE << 10;

    /**
     * Kept only in source, so it tags int values meant as one of these multipliers with no runtime
     * cost. KIBIBYTE is 2 << 9 = 1024.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface SizeUnit {
    }

}
