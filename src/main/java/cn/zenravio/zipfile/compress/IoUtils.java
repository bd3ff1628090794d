/*
 * Closes any number of streams in one call, skipping nulls, so cleanup can run in a finally block
 * even when some streams were never opened.
 */
package cn.zenravio.zipfile.compress;

import java.io.Closeable;

/**
 * Closes streams, ignoring nulls and errors.
 */
public class IoUtils {
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            close(closeable);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any exception from close is swallowed, so one failing stream does not stop the rest
            // from closing.
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
