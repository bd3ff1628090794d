/*
 * Builds string keys for wake locks and intents from identity hash codes, so equal keys come only
 * from the same object instances within one process run.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.google.android.gms.common.annotation.KeepForSdk;

@Deprecated
@KeepForSdk
public class WakeLockKeys {
    @NonNull
    @KeepForSdk
    public static String createWakeLockKey(@NonNull PowerManager.WakeLock wakeLock, @NonNull String tag) {
        // The process id goes into the high 32 bits and the lock's identity hash into the low
        // bits.
        long pidPart = ((long) android.os.Process.myPid()) << 32;
        long lockHash = (long) System.identityHashCode(wakeLock);
        boolean isEmpty = TextUtils.isEmpty(tag);
        String suffixSource = tag;
        // A null or empty tag leaves only the numeric key. Otherwise the tag is appended, for
        // example key "123" with tag "sync" gives "123sync".
        if (isEmpty) {
            suffixSource = "";
        }
        String key = String.valueOf(pidPart | lockHash);
        String suffix = String.valueOf(suffixSource);
        return suffix.length() != 0 ? key.concat(suffix) : new String(key);
    }

    @NonNull
    @KeepForSdk
    public static String createIntentKey(@NonNull Context context, @NonNull Intent intent) {
        // The context's identity hash fills the high 32 bits and the intent's fills the low bits.
        // The process id is not part of this key.
        return String.valueOf((((long) System.identityHashCode(context)) << 32) | ((long) System.identityHashCode(intent)));
    }
}
