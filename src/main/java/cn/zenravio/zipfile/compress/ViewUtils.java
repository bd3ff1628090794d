/*
 * Static helpers for Android views: recursive focus and enabled-state changes, right-to-left
 * detection from the app locale, posting work to the UI thread, short translation and tint
 * animations, and building pressed-state color lists and ripple drawables. No method keeps state.
 * createRippleDrawable builds on createColorStateList, so the ripple color follows the pressed
 * value passed in.
 */
package cn.zenravio.zipfile.compress;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * View工具类
 */
public class ViewUtils {

    /**
     * 递归遍历视图树，关闭控件的可获焦状态
     * @param view 根视图
     */
    public static void disableFocusRecursively(View view) {
        // The root becomes unfocusable even when it is a plain View. Direct children are cleared
        // in the loop and nested groups recurse, so every view in the tree ends up unfocusable.
        view.setFocusable(false);
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (viewGroup == null) return;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            child.setFocusable(false);
            if (child instanceof ViewGroup) {
                disableFocusRecursively(child);
            }
        }
    }

    /**
     * 是否RTL从右往左布局模式
     */
    public static boolean isRtl() {
        // Reads the layout direction of the primary locale. API 24 and later use
        // getLocales().get(0), older versions use the locale field, and below API 17 the result is
        // always false.
        return Build.VERSION.SDK_INT >= 17
                && TextUtils.getLayoutDirectionFromLocale(Build.VERSION.SDK_INT >= 24 ? Utils.getApp().getResources().getConfiguration().getLocales().get(0) : Utils.getApp().getResources().getConfiguration().locale)  == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 在UI线程中执行操作
     */
    public static void runOnUi(Runnable r) {
        ThreadUtils.runOnUiThread(r);
    }

    /**
     * 在UI线程中执行延后操作
     */
    public static void runOnUiDelayed(Runnable r, long delay) {
        ThreadUtils.runOnUiThreadDelayed(r, delay);
    }

    /**
     * 设置控件及其子控件可用状态，并排除特定控件
     * @param parent 父控件
     * @param enabled 可用性
     * @param excludes 要排除的子控件
     */
    public static void setEnabledExcept(View parent, final boolean enabled, View... excludes) {
        if (parent == null) return;
        // An excluded view returns before any recursion, so its whole subtree is skipped as well.
        if (excludes != null) for (View v : excludes) if (parent == v) return;

        if (parent instanceof ViewGroup) {
            ViewGroup _parent = (ViewGroup) parent;
            final int N = _parent.getChildCount();
            for (int i = 0; i < N; i ++) {
                setEnabledExcept(_parent.getChildAt(i), enabled, excludes);
            }
        }
        // The parent is updated only after all its children, so the tree is set bottom-up.
        parent.setEnabled(enabled);
    }

    /**
     * 设置控件及其子控件可用状态
     * @param parent 父控件
     * @param enabled 可用性
     */
    public static void setEnabledRecursive(View parent, boolean enabled) {
        // An array holding only null excludes nothing, because a null parent has already returned,
        // so no real view can equal that entry.
        setEnabledExcept(parent, enabled, new View[]{null});
    }

    /** Shakes the view sideways, e.g. the agreement row when it must be ticked first. */
    public static void shake(View view) {
        // Offsets in pixels swing by 20, then by 10, and end at 0, so after 500 ms the view rests
        // where it started.
        ObjectAnimator.ofFloat(view, "translationX", 0, 20, -20, 20, -20, 10, -10, 0).setDuration(500).start();
    }

    public static void setTint(ImageView imageView, int color){
        imageView.setColorFilter(color);
    }

    public static void animateTint(final ImageView view, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        // ArgbEvaluator blends each color channel separately, and every frame reapplies the filter
        // with the current blended color.
        colorAnimation.addUpdateListener(animation -> view.setColorFilter((int) animation.getAnimatedValue()));
        colorAnimation.setDuration(150);
        colorAnimation.start();
    }

    public static void hide(View v) {
        // Only VISIBLE views change, so an INVISIBLE view keeps its state and null is ignored.
        if (v != null && v.getVisibility() == View.VISIBLE) v.setVisibility(View.GONE);
    }

    public static void show(View v) {
        // Only GONE becomes VISIBLE, so an INVISIBLE view stays hidden.
        if (v != null && v.getVisibility() == View.GONE) v.setVisibility(View.VISIBLE);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // ColorStateList uses the first row that matches, so pressed, focused or activated each
        // give the pressed color. The empty last row matches any other state and gives normal.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_focused},
                new int[] { android.R.attr.state_activated},
                new int[] { }
        };
        int[] colors = new int[] {
                pressed,
                pressed,
                pressed,
                normal
        };
        return new ColorStateList(states, colors);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static RippleDrawable createRippleDrawable(int normal, int pressed) {
        ColorStateList list = createColorStateList(normal, pressed);
        // The ripple shows the pressed color and the ColorDrawable content shows normal. With a
        // null mask, the ripple is bounded by that content.
        return new RippleDrawable(list, new ColorDrawable(normal), null);
    }

    public static void animateTranslationY(View view, float endTranslation) {
        view.animate().translationY(endTranslation).setDuration(150).start();
    }
}
