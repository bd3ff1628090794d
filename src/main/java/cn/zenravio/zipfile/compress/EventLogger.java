/*
 * Holds one shared logger instance whose logging methods take a context plus event details and
 * return without doing anything, so every call has no effect.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.List;
import androidx.annotation.Keep;
import androidx.annotation.VisibleForTesting;

@Deprecated
@Keep
public class EventLogger {

    @VisibleForTesting
    public static boolean ENABLED = false;
    /**
     * Public and not final, so it can be reassigned; getInstance returns whatever this field holds
     * at the time of the call, not a copy fixed at class load.
     */
    public static EventLogger INSTANCE = new EventLogger();

    @NonNull
    @Keep
    public static EventLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Empty body: the intent is accepted and ignored.
     */
    @Keep
    public void logIntent(@NonNull Context context, @NonNull Intent intent) {
    }

    /**
     * Empty body; none of the arguments are read. The same holds for the batch, intent-event and
     * metric methods below.
     */
    @Keep
    public void logTimedEvent(@NonNull Context context, @NonNull String str, @NonNull int i, @NonNull String str2, @NonNull String str3, @NonNull String str4, @NonNull int i2, @NonNull List<String> list, @NonNull long j) {
    }

    @Keep
    public void logBatchEvent(@NonNull Context context, @NonNull String str, @NonNull String str2, @NonNull String str3, @NonNull int i, @NonNull List<String> list, @NonNull boolean z, @NonNull long j) {
    }

    @Keep
    public void logIntentEvent(@NonNull Context context, @NonNull Intent intent, @NonNull String str, @NonNull String str2, @NonNull String str3, @NonNull int i, @NonNull String str4) {
    }

    @Keep
    public void logMetricEvent(@NonNull Context context, @NonNull String str, @NonNull int i, @NonNull String str2, @NonNull String str3, @NonNull String str4, @NonNull int i2, @NonNull List<String> list) {
    }

}
