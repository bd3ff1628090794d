/*
 * Every toast path goes through showToast, which picks an application context, drops a same-text
 * repeat inside the debounce window and hops to the main thread when needed. The show overloads
 * only forward to it, except showWithDuration, which bypasses the debounce. Each log method
 * formats one line and passes it to appendLog, which appends it with a local timestamp to a file
 * in the app's internal files directory.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.luck.picture.lib.thread.PictureThreadUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows short toasts and drops a repeat of the last message within one second. Also keeps the
 * operation log (one line per file operation) that the log upload sends.
 */
public class ToastUtils {
    public static final long DEBOUNCE_INTERVAL_MS = 1000L;
    public static String lastToastMessage;
    /**
     * Time of the last isRapidRepeat call that fell outside the window; suppressed calls don't
     * move it.
     */
    public static long lastClickTime;

    public static void showToast(final Context context, final String message) {
        // isRapidRepeat runs on every call and resets the window only when the window has expired.
        // Trace: A at 0 ms shows, A at 500 is dropped, B at 800 shows because its text differs,
        // and B at 1200 shows because 1200 - 0 is at least 1000.
        if (isRapidRepeat() && TextUtils.equals(message, lastToastMessage)) {
            return;
        }
        Context appContext = AppContext.getInstance().getContext();
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            lastToastMessage = message;
        } else {
            PictureThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The context is re-read on the UI thread, falling back to the caller's
                    // application context when none is set.
                    final Context current = AppContext.getInstance().getContext();
                    final Context target = current == null ? context.getApplicationContext() : current;
                    Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
                    // Recorded only when the posted toast runs, so a repeat that arrives before
                    // then is compared against the older message.
                    lastToastMessage = message;
                }
            });
        }
    }

    public static boolean isRapidRepeat() {
        long temp = System.currentTimeMillis();
        if ((temp - lastClickTime) < DEBOUNCE_INTERVAL_MS) {
            return true;
        } else {
            lastClickTime = temp;
            return false;
        }
    }

    public static void show(String message) {
        showToast(AppContext.getContext(), message);
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showShort(String message) {
        showToast(AppContext.getContext(), message);
    }

    public static void showToast(String message) {
        showToast(AppContext.getContext(), message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    /** Shows the message for the given Toast duration (LENGTH_SHORT or LENGTH_LONG). */
    public static void showWithDuration(final String message, final int duration) {
        // No debounce is applied here, and lastToastMessage is left unchanged.
        final Context context = AppContext.getContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            PictureThreadUtils.runOnUiThread(() -> Toast.makeText(context, message, duration).show());
        }
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "operation_log.txt");
    }

    public static void logEvent(Context context, List<String> paths, String message) {
        appendLog(context, message + " " + paths);
    }

    public static void reportResult(Context context, List<String> paths, String message) {
        appendLog(context, message + " " + paths);
    }

    public static void showFileMessage(Context context, File file, String message) {
        appendLog(context, message + " " + file.getPath());
    }

    public static void showPreviewResult(Context context, File file, String message) {
        appendLog(context, message + " " + file.getPath());
    }

    public static void showMessage(Context context, File file, String message) {
        appendLog(context, message + " " + file.getPath());
    }

    public static void showMessage(Context context, DocumentFile file, String message) {
        appendLog(context, message + " " + file.getUri());
    }

    /**
     * Synchronized on the class, so lines from concurrent callers are appended one at a time. Each
     * call reopens the file in append mode, and an IOException is printed and that line is
     * dropped.
     */
    private static synchronized void appendLog(Context context, String line) {
        if (context == null) {
            context = AppContext.getContext();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (FileWriter writer = new FileWriter(getLogFile(context), true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
