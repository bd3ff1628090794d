package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Opening and sending files to other apps through the app's FileProvider, opening the in-app
 * image pager, and the storage-mode checks the screens route their permission requests by.
 */
public class FileOpenUtils {

    private static final String IMAGE_PAGER = "cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.ImagePreviewActivity";

    /**
     * The screen that opens files while it is up; used when the caller only has a plain context.
     */
    private static Activity hostActivity;

    public static void init(Activity activity) {
        hostActivity = activity;
    }

    public static void clear() {
        hostActivity = null;
    }

    /**
     * Android 11 and later: shared storage is scoped, and other apps' Android/data folders are
     * closed to File access.
     */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean hasAllFilesAccess() {
        return !isScopedStorage() || Environment.isExternalStorageManager();
    }

    /**
     * Android 13 and later: Android/data can no longer be granted through the folder picker.
     */
    public static boolean isDataAccessBlocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 11 and 12: Android/data is read through a folder grant the user gives once.
     */
    public static boolean needsDataAccessGrant() {
        return isScopedStorage() && !isDataAccessBlocked();
    }

    public static boolean isHuaweiRom() {
        // Honor devices count as Huawei. The maker name is compared without regard to case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiuiRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Both sizes are bytes of the primary external storage volume, read fresh on every call.
     */
    public static long getTotalStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getAvailableStorageSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String getMimeType(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    /**
     * Hands the file to another app: a chooser over the apps that can view it.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), getMimeType(file.getPath()));
        // Write is granted too, so the receiving app may change the file through the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startChooser(context, intent, "打开方式");
    }

    /**
     * Sends several files at once through the system share sheet.
     */
    public static void openFiles(Context context, List<File> files) {
        // Every file must lie inside the FileProvider's paths, or getUri throws before anything is
        // shared.
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUri(context, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent, "分享");
    }

    /**
     * The in-app image pager over the images in the folder of fileBean.
     */
    public static void openImage(Context context, FileBean fileBean, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", fileBean);
        bundle.putInt("key_from_type", fromType);
        Intent intent = new Intent();
        intent.setClassName(context, IMAGE_PAGER);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shares a web page (the app's share link) as text to the platform's app, or through the
     * chooser when that app is not installed.
     */
    public static void shareWeb(Activity activity, int iconRes, String title, String description, String url,
            SHARE_MEDIA platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
        // QQ and QZONE share one package; every other platform goes to the other package.
        String packageName = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        intent.setPackage(packageName);
        // If the platform's app is not installed, the package is cleared so the chooser offers
        // every app that takes text.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        startChooser(activity, intent, title);
    }

    public static void openAppMarket(Activity activity) {
        // Without any app market, the user gets a toast instead of a crash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "未找到应用市场");
        }
    }

    private static void startChooser(Context context, Intent intent, String title) {
        // A passed Activity is used first, then the registered host screen, and the plain context
        // only as a last resort.
        Context starter = context instanceof Activity || hostActivity == null ? context : hostActivity;
        Intent chooser = Intent.createChooser(intent, title);
        // Needed whenever the starter ends up being a plain context, for the same reason as in
        // openImage.
        if (!(starter instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(chooser);
    }
}
