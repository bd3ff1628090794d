/*
 * Static helpers for screen measurements, conversion between px, dp and sp, the soft keyboard and
 * the navigation bar. Most sizes come from the resources' display metrics, but getScreenSize reads
 * the default display through an activity's window manager. The status bar height is read by
 * reflection on internal resources and falls back to 0. Navigation bar sizes are looked up by name
 * among the platform's dimen resources and also fall back to 0.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 屏幕相关辅助类
 */
public class ScreenUtils {

    /**
     * 获取屏幕的宽度px
     *
     * @param context 上下文
     * @return 屏幕宽px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度px
     *
     * @param context 上下文
     * @return 屏幕高px
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getContentHeight(Context context) {
        // Screen height minus status bar; if the status bar lookup fails, this is the full screen
        // height.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    public static int[] getScreenSize(Context mContext) {
        DisplayMetrics dm = getDisplayMetrics2(mContext);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {

        Activity mActivity;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // The wrapper's base context must itself be an Activity, or this cast throws
            // ClassCastException.
            mActivity = (Activity) ((ContextWrapper) context).getBaseContext();
        } else {
            mActivity = (Activity) context;
        }
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取状态栏的高度px
     *
     * @return 状态栏高px
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field's value is a resource id, parsed from its string form and then resolved to
            // pixels.
            int resourceId = Integer.parseInt(field.get(dimens).toString());
            result = context.getResources()
                    .getDimensionPixelSize(resourceId);

        } catch (Exception e) {
            // Any reflection or lookup failure leaves result at 0.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 获取屏幕密度
     *
     * @param context context
     * @return 密度缩放比例
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }


    /**
     * 根据手机的分辨率p转成dp
     */
    public static float px2dp(Context context, float pxValue) {
        if (context == null) {
            // A null context yields -1 instead of a conversion.
            return -1;
        }
        return pxValue / getDensity(context);
    }

    public static float px2dpRound(Context context, float pxValue) {
        // Adds 0.5 and truncates, rounding non-negative values to the nearest whole number: 90 px
        // at density 2.75 gives 32.73 dp, then 33.23, truncated to 33, returned as a float.
        return (int) (px2dp(context, pxValue) + 0.5f);
    }


    /**
     * 根据手机的分辨率dp转成p
     */
    public static float dp2px(Context context, float dpValue) {
        if (context == null) {
            return -1;
        }
        return dpValue * getDensity(context);
    }

    public static int dp2pxRound(Context context, float dpValue) {
        // Same rounding: 10 dp at density 2.75 gives 27.5 px, plus 0.5 is 28.0, so 28. A null
        // context gives -1 plus 0.5, which truncates to 0.
        return (int) (dp2px(context, dpValue) + 0.5f);
    }

    /**
     * 根据字体缩放比例px转成sp
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Uses scaledDensity, which includes the user's font scale, and rounds like the dp
        // helpers.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据字体缩放比例sp转成px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    /**
     * 打开软键盘
     *
     * @param context the context
     * @param editText the edit text
     */
    public static void showKeyboard(Context context, View editText) {

        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 关闭软键盘
     *
     * @param context the context
     * @param editText the edit text
     */
    public static void hideKeyboard(Context context, View editText) {
        if (null != editText) {
            IBinder iBinder = editText.getWindowToken();
            // A view that is not attached to a window has no token, so nothing is hidden.
            if (null != iBinder) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }


    /** True when the real display is larger than the app's window, i.e. a navigation bar takes room. */
    public static boolean hasNavigationBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // Real metrics include the system decorations; plain metrics cover only the area given to
        // the app window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }

    /** The bar sits at the bottom unless the screen is in landscape on a phone-sized display. */
    public static boolean isNavigationBarAtBottom(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // For example, a 1080x2340 portrait screen counts as bottom, while a landscape display
        // with a smallest width of 411 dp does not.
        return dm.widthPixels < dm.heightPixels || activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Activity activity) {
        return getSystemDimen(activity, "navigation_bar_width");
    }

    private static int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no resource has the name, so an unknown dimen yields 0
        // pixels.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
