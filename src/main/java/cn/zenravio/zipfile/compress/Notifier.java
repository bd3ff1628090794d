package cn.zenravio.zipfile.compress;

import android.content.Context;

/**
 * Tells the user a recovery succeeded and records the event under its key.
 */
public class Notifier {
    /**
     * There is one shared instance, created when the class loads. The class has no fields, so all
     * callers can use it.
     */
    private static final Notifier instance = new Notifier();

    public static Notifier getInstance() {
        return instance;
    }

    /** type: 1 photo, 2 video; count: how many files. */
    public void showSuccess(Context context, int type, String content, String eventKey, int count) {
        ToastUtils.show(context, content);
        AnalyticsTracker.onEvent(context, eventKey);
    }
}
