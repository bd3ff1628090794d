package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.ViewGroup;

public class ViewHeightHelper {
    /**
     * Shared by all callers. 0 means no default is set, so a real height of 0 can't be applied
     * through these methods.
     */
    public static int defaultHeight = 0;

    /**
     * Sets the global default height.
     */
    public static void setDefaultHeight(int heightPx) {
        defaultHeight = heightPx;
    }

    /**
     * Collapse the view (set height to 0).
     */
    public static void collapseView(View view) {
        // The view must already have layout params, either from a parent or set explicitly, or
        // this fails on null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 0;
        view.setLayoutParams(params);
    }

    /**
     * Apply the default height to the view if one has been set.
     * Otherwise, it does nothing.
     */
    public static void applyDefaultHeight(View view) {
        if (defaultHeight == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = defaultHeight;
        view.setLayoutParams(params);
    }

    /**
     * Apply the default height to the view if one has been set.
     * Otherwise, it does nothing.
     */
    public static void applyDefaultHeightIfSet(View view) {
        // Same behaviour as applyDefaultHeight.
        if (defaultHeight == 0) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = defaultHeight;
        view.setLayoutParams(params);
    }
}
