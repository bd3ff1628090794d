package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
@Keep
public class EventLogger {

    /**
     * Nothing in this class reads ENABLED; the methods behave the same whichever value it holds.
     */
    @VisibleForTesting
    public static boolean ENABLED = false;
    /**
     * Public and non-final: getInstance returns whatever object is assigned here at call time.
     */
    public static EventLogger INSTANCE = new EventLogger();

    @RecentlyNonNull
    @Keep
    public static EventLogger getInstance() {
        return INSTANCE;
    }

    @Keep
    public void logIntent(@RecentlyNonNull Context context, @RecentlyNonNull Intent intent) {
    }

    @Keep
    public void logTimedEvent(@RecentlyNonNull Context context, @RecentlyNonNull String str, @RecentlyNonNull int i, @RecentlyNonNull String str2, @RecentlyNonNull String str3, @RecentlyNonNull String str4, @RecentlyNonNull int i2, @RecentlyNonNull List<String> list, @RecentlyNonNull long j) {
    }

    @Keep
    public void logBatchEvent(@RecentlyNonNull Context context, @RecentlyNonNull String str, @RecentlyNonNull String str2, @RecentlyNonNull String str3, @RecentlyNonNull int i, @RecentlyNonNull List<String> list, @RecentlyNonNull boolean z, @RecentlyNonNull long j) {
    }

    @Keep
    public void logIntentEvent(@RecentlyNonNull Context context, @RecentlyNonNull Intent intent, @RecentlyNonNull String str, @RecentlyNonNull String str2, @RecentlyNonNull String str3, @RecentlyNonNull int i, @RecentlyNonNull String str4) {
    }

    @Keep
    public void logMetricEvent(@RecentlyNonNull Context context, @RecentlyNonNull String str, @RecentlyNonNull int i, @RecentlyNonNull String str2, @RecentlyNonNull String str3, @RecentlyNonNull String str4, @RecentlyNonNull int i2, @RecentlyNonNull List<String> list) {
    }

}
