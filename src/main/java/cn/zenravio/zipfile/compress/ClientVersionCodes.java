/*
 * Holds client version numbers as int constants that the keep annotation preserves, plus a check
 * that compares a given version against a fixed threshold.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Keep;

@Keep
public final class ClientVersionCodes {

    @NonNull
    @Keep
    public static final int VERSION_7800000 = 7800000;

    @NonNull
    @Keep
    public static final int VERSION_4100000 = 4100000;

    @NonNull
    @Keep
    public static final int VERSION_4300000 = 4300000;

    @NonNull
    @Keep
    public static final int VERSION_4400000 = 4400000;

    @NonNull
    @Keep
    public static final int VERSION_5000000 = 5000000;

    @NonNull
    @Keep
    public static final int VERSION_7000000 = 7000000;

    @NonNull
    @Keep
    public static final int VERSION_6000000 = 6000000;

    @NonNull
    @Keep
    public static final int VERSION_7200000 = 7200000;

    @NonNull
    @Keep
    public static final int VERSION_7500000 = 7500000;

    @NonNull
    @Keep
    public static final int VERSION_8000000 = 8000000;

    @NonNull
    @Keep
    public static boolean isAtLeastMinimumVersion(@NonNull int minimumVersion) {
        // True for any value at or above 3200000, so every constant here passes; for example
        // 4100000 gives true and 3100000 gives false.
        return minimumVersion >= 3200000;
    }
}
