/*
 * Collapses a view to zero height and later gives it back a remembered height. The height lives in
 * one static field shared by every caller, so saveHeight must run before restoreHeight or
 * expandHeight, and a later save made for another view overwrites it.
 */
package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;

public class ToolbarHeightUtils {
    public static int savedHeight;

    /**
     * 保存高度
     *
     */
    public static void saveHeight(final int originHeight) {
        savedHeight = originHeight;
    }

    /**
     * 收缩高度
     *
     */
    public static void collapseHeight(final View target) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = 0;
        target.setLayoutParams(layoutParams);
    }

    /**
     * 恢复高度
     *
     */
    public static void restoreHeight(final View target) {
        // Zero doubles as never saved, so a saved height of 0 also leaves the view untouched.
        if (savedHeight == 0) {
            // 不恢复高度，因为不知道原高度
            return;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = savedHeight;
        target.setLayoutParams(layoutParams);
    }

    /**
     * 展开高度
     */
    public static void expandHeight(final View target) {
        if (savedHeight == 0) {
            // 不恢复高度，因为不知道原高度
            return;
        }
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = savedHeight;
        target.setLayoutParams(layoutParams);
    }
}
