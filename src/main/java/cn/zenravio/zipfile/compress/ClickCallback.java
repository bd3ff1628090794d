package cn.zenravio.zipfile.compress;

import android.view.View;

/**
 * A click listener that drops a second tap within 500 ms, so one tap opens one screen or dialog.
 */
public abstract class ClickCallback implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    public long lastClickTime;

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // The first tap always passes, since lastClickTime starts at 0. The window is per listener
        // instance.
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        // Only accepted taps move the window, so dropped taps do not extend it.
        lastClickTime = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
