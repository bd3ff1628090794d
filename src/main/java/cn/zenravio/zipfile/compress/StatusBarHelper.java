package cn.zenravio.zipfile.compress;

import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the system bar appearance flags on an activity's decor view.
 */
public class StatusBarHelper {

    /**
     * Light bars get dark icons; a transparent status bar lets the content draw under it; a
     * translucent navigation bar lets the content draw under that too.
     */
    public static void setupSystemBars(AppCompatActivity activity, boolean lightStatusBar, boolean lightNavigationBar,
                                       boolean transparentStatusBar, boolean translucentNavigationBar) {
        // Each call replaces every visibility flag on the decor view, so flags set elsewhere are
        // cleared. LAYOUT_STABLE is always kept.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparentStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (translucentNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // The light flags exist only from API 23 and 26. On older versions a light request is
        // silently dropped.
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNavigationBar && Build.VERSION.SDK_INT >= 26) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
