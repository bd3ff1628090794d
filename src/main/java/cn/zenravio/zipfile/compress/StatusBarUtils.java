/*
 * Styles an activity window's system bars by API level. From API 21 it sets colours and flags; on
 * API 19 and 20, and on some API 21 and 22 paths, it uses translucent flags with transparent
 * placeholder views over the bar areas. applyStatusBarStyle picks a branch from the light flags
 * and translucency, setTranslucentStatus adds the placeholders, and setLayoutFullscreen lets
 * content draw under the status bar. The one-line methods at the end forward to
 * setTransparentStatusBar or to a colour setter. The tagged views left on the decor view are the
 * only state shared between calls.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

/**
 * Placeholder views are found on the decor view by these tags, so repeat calls reuse them rather
 * than stacking new ones.
 */
public class StatusBarUtils {
    /**
     * Searched with findViewWithTag on the decor view. Changing a tag makes later calls miss views
     * made under the old one and add a second view.
     */
    public static final String STATUS_BAR_TAG = "TAG_FAKE_STATUS_BAR_VIEW";
    public static final String MARGIN_ADDED_TAG = "TAG_MARGIN_ADDED";
    public static final String NAVIGATION_BAR_TAG = "TAG_NAVIGATION_BAR_VIEW";

    /**
     * Passes false for both light flags. On API 21 and up, this takes the branch that requests a
     * window feature, or the translucent path below 23.
     */
    public static void setStatusBarColor(AppCompatActivity activity, int color, int navigationBarColor, boolean isTranslucent) {
        applyStatusBarStyle(activity, false, false, color, navigationBarColor, isTranslucent);
    }

    /**
     * Branch choice on API 21 and up: both light flags; light navigation only; neither flag with
     * API 23+ or no translucency; else the translucent placeholder path. The first three differ
     * only in the light arguments passed to StatusBarHelper.setupSystemBars and in whether a title
     * feature is requested.
     */
    public static void applyStatusBarStyle(AppCompatActivity activity, boolean lightStatusBar, boolean lightNavigationBar, int color, int navigationBarColor, boolean isNavigationBarTranslucent) {
        // Every failure is printed and swallowed, which can leave the window partly styled.
        try {
            Window window = activity.getWindow();
            // API 19 and 20 get only the translucent flag or the placeholder path, with no bar
            // colors.
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                if (isNavigationBarTranslucent) {
                    setTranslucentStatus(activity);
                } else {
                    // The non-translucent choice sets a window flag by raw value and adds no
                    // placeholders.
                    window.setFlags(67108864, 67108864);
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                if (lightStatusBar && lightNavigationBar) {
                    // Clearing both translucent flags and adding the draw-bars flag lets the
                    // setStatusBarColor and setNavigationBarColor calls below take effect.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // The fourth argument is whether the status colour is exactly 0. Color 0
                    // passes true, and any other value passes false, even a fully transparent one
                    // with RGB bits set.
                    StatusBarHelper.setupSystemBars(activity, true, true, color == 0, isNavigationBarTranslucent);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (lightStatusBar || lightNavigationBar) {
                    if (lightStatusBar) {
                        // lightStatusBar alone returns early and sets neither bar color.
                        return;
                    }
                    // requestFeature throws once content has been added. The catch below swallows
                    // that, and the remaining steps are skipped.
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setupSystemBars(activity, false, true, color == 0, isNavigationBarTranslucent);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (Build.VERSION.SDK_INT >= 23 || !isNavigationBarTranslucent) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setupSystemBars(activity, false, false, color == 0, isNavigationBarTranslucent);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    setTranslucentStatus(activity);
                }
                // Every API 21+ branch reaches this, except the early return.
                window.setStatusBarColor(color);
                window.setNavigationBarColor(navigationBarColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status placeholder is added on every call, which is harmless because
     * addStatusBarPlaceholder reuses a tagged view.
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        addStatusBarPlaceholder(activity);
        // The navigation placeholder is added only when ScreenUtils reports a navigation bar.
        if (ScreenUtils.hasNavigationBar(activity)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            addNavigationBarPlaceholder(activity);
        }
    }

    public static void addNavigationBarPlaceholder(Activity activity) {
        Window window = activity.getWindow();
        View findViewWithTag = window.getDecorView().findViewWithTag(NAVIGATION_BAR_TAG);
        if (findViewWithTag == null) {
            findViewWithTag = new View(activity);
            findViewWithTag.setTag(NAVIGATION_BAR_TAG);
            ((ViewGroup) window.getDecorView()).addView(findViewWithTag);
        }
        // Unlike the status placeholder, layout is rebuilt on every call, so a reused strip
        // follows the bar position and size that ScreenUtils reports now.
        FrameLayout.LayoutParams layoutParams;
        // A bottom bar gets a full-width strip as tall as the bar. Otherwise the strip is
        // full-height and as wide as the bar.
        if (ScreenUtils.isNavigationBarAtBottom(activity)) {
            layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtils.getNavigationBarHeight(activity));
            layoutParams.gravity = 80;
        } else {
            layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getNavigationBarWidth(activity), -1);
            layoutParams.gravity = 8388613;
        }
        findViewWithTag.setLayoutParams(layoutParams);
        // Stays transparent and visible, whether newly created or reused.
        findViewWithTag.setBackgroundColor(0);
        findViewWithTag.setVisibility(View.VISIBLE);
    }

    /**
     * Lets content draw behind a status bar made transparent. isFullscreen picks the visibility
     * flags on API 23+, or the placeholder path below that.
     */
    public static void setLayoutFullscreen(Activity activity, boolean isFullscreen) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= 21) {
            // Colour 0 is fully transparent, so the content drawn under the bar shows through.
            window.setStatusBarColor(0);
        }
        View decorView = window.getDecorView();
        // API 23 and up uses different visibility flags when fullscreen. Below that, fullscreen
        // falls back to the placeholder path.
        if (Build.VERSION.SDK_INT >= 23) {
            if (isFullscreen) {
                decorView.setSystemUiVisibility(9472);
            } else {
                window.getDecorView().setSystemUiVisibility(1280);
            }
        } else if (isFullscreen) {
            // Re-adds the translucent flag cleared above and adds the placeholders, instead of
            // setting visibility flags.
            setTranslucentStatus(activity);
        } else {
            window.getDecorView().setSystemUiVisibility(1280);
        }
        // Only the first child of the content frame stops fitting system windows. Insets are then
        // sent again so it lays out at once.
        View childAt = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        // With no child yet, as before setContentView, this step is skipped and only the window
        // settings change.
        if (childAt != null) {
            childAt.setFitsSystemWindows(false);
            ViewCompat.requestApplyInsets(childAt);
        }
    }

    /**
     * The background is reset to transparent on every call, for a new or reused view.
     */
    public static void addStatusBarPlaceholder(Activity activity) {
        Window window = activity.getWindow();
        View findViewWithTag = window.getDecorView().findViewWithTag(STATUS_BAR_TAG);
        // Layout is set only when the view is created, so a reused view keeps the height from its
        // first call.
        if (findViewWithTag == null) {
            findViewWithTag = new View(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, ScreenUtils.getStatusBarHeight(activity));
            layoutParams.gravity = 48;
            findViewWithTag.setLayoutParams(layoutParams);
            findViewWithTag.setVisibility(View.VISIBLE);
            findViewWithTag.setTag(STATUS_BAR_TAG);
            ((ViewGroup) window.getDecorView()).addView(findViewWithTag);
        }
        findViewWithTag.setBackgroundColor(0);
    }

    /** Transparent status bar over the content, with dark icons. */
    public static void setTransparentStatusBar(Activity activity) {
        setLayoutFullscreen(activity, true);
    }

    /**
     * This and the one-argument methods after it do exactly what setTransparentStatusBar does.
     */
    public static void applyStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void init(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setup(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * Despite its name, sets no colour: the bar is made transparent like setTransparentStatusBar.
     */
    public static void setStatusBarColor(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * The two-argument forms that follow ignore window and style the activity's own window, so
     * passing another Window has no effect.
     */
    public static void setTransparentStatusBar(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    public static void initStatusBar(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    public static void setStatusBar(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    /**
     * Makes the bar transparent like the others; no light flag is set here.
     */
    public static void setLightStatusBar(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    public static void setTransparent(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity, Window window) {
        setTransparentStatusBar(activity);
    }

    /** Status and navigation bar colours from colour resources. */
    public static void setStatusBarColor(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        // The IDs are resolved through ContextCompat.getColor, so callers pass colour resources,
        // not ARGB values. Below API 21 nothing happens.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(activity, statusColorRes));
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationColorRes));
        }
    }

    public static void setBarColors(Activity activity, Window window, int statusColorRes, int navigationColorRes) {
        setStatusBarColor(activity, window, statusColorRes, navigationColorRes);
    }

    /** Status bar colour (an ARGB value) with its alpha scaled by the given 0..1 factor. */
    public static void setStatusBarColor(Window window, int color, float alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The unsigned shift keeps the alpha byte in 0..255 even when color is negative.
            // Example: color 0x80FF0000 with alpha 0.5 gives round(128 × 0.5) = 64, so the bar
            // colour is 0x40FF0000.
            int a = Math.round(((color >>> 24) & 0xFF) * alpha);
            // The RGB bits are kept as given; only the top byte is replaced.
            window.setStatusBarColor((a << 24) | (color & 0x00FFFFFF));
        }
    }

    public static void setColorAndAlpha(Window window, int color, float alpha) {
        setStatusBarColor(window, color, alpha);
    }

    /**
     * A factor of 1 keeps the alpha unchanged, since round(a × 1) = a, so the colour is set as
     * given. setColor below does the same.
     */
    public static void setStatusBarColor(int color, Window window) {
        setStatusBarColor(window, color, 1f);
    }

    public static void setColor(int color, Window window) {
        setStatusBarColor(window, color, 1f);
    }
}
