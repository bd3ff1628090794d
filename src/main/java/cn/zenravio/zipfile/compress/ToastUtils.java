package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.luck.picture.lib.thread.PictureThreadUtils;

/**
 * Shows short toasts and drops a repeat of the last message within one second.
 */
public class ToastUtils {
    public static final long DEBOUNCE_INTERVAL_MS = 1000L;
    public static String lastToastMessage;
    public static long lastClickTime;

    public static void showToast(final Context context, final String message) {
        // Suppressed only when it is both rapid and the same text as last time. Different text
        // inside the window is still shown.
        if (isRapidRepeat() && TextUtils.equals(message, lastToastMessage)) {
            return;
        }
        Context appContext = AppContext.getInstance().getContext();
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (PictureThreadUtils.isMainThread()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            lastToastMessage = message;
        } else {
            // Toasts must be created on the main thread, so other threads post the work to it.
            PictureThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Context current = AppContext.getInstance().getContext();
                    final Context target = current == null ? context.getApplicationContext() : current;
                    Toast.makeText(target, message, Toast.LENGTH_SHORT).show();
                    lastToastMessage = message;
                }
            });
        }
    }

    /**
     * Updates lastClickTime only when the window has passed, so steady repeats stay suppressed.
     */
    public static boolean isRapidRepeat() {
        long temp = System.currentTimeMillis();
        if ((temp - lastClickTime) < DEBOUNCE_INTERVAL_MS) {
            return true;
        } else {
            lastClickTime = temp;
            return false;
        }
    }
}
