package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App-level checks: installed apps, this app's version, sizes in dp, and paths that a plain
 * listing can't open.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find. Only that
            // exception becomes false, and any other reaches the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName(AppContext.getContext().getPackageName());
    }

    public static String getAppVersionName() {
        return getVersionName();
    }

    public static float dp2px(float dp) {
        // The result is not rounded. For example, 85 dp at density 2.75 gives 233.75, which
        // createSpacerView85 casts to 233.
        return dp * AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    /** A content:// document, which is deleted through its provider, not as a file. */
    public static boolean isDocumentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * True for the folders that Android 11 and later keep from a plain listing (Android/data and
     * Android/obb of other apps); those open through the folder grant instead.
     */
    public static boolean isAccessible(String path) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && path != null
                && (path.contains("/Android/data") || path.contains("/Android/obb"))
                && !path.contains(AppContext.getContext().getPackageName());
    }
}
