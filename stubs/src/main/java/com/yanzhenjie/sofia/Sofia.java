// Stands in for Sofia 1.0: Sofia.with(activity).statusBarDarkFont() turns the status bar icons dark.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.view.View;

/**
 * Adds the light-status-bar flag to the decor view's flags, keeping the others.
 */
public class Sofia {
    public static Bar with(Activity activity) {
        return new Bar(activity);
    }

    public static class Bar {
        private final Activity activity;

        Bar(Activity activity) {
            this.activity = activity;
        }

        public Bar statusBarDarkFont() {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return this;
        }
    }
}
