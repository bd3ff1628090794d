package cn.zenravio.zipfile.compress;

import android.os.Build;

/**
 * The Android version the recovery grid loads thumbnails for.
 */
public class DeviceCarrier {
    public static boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
