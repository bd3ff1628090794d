/*
 * Static helpers for the app's screens: building pay, refund, appeal and web-page URLs from stored
 * preferences and the login session, checking VIP and archive-feature flags, resolving file paths
 * from URIs or scoped-storage locations, and making small views, filters and dialogs. The URL
 * methods share one pattern: a base address read from Prefs gets package name, channel, version
 * and device id appended, plus token and uid when UserSession reports a login. Nothing is held
 * between calls; each method reads preferences and session state fresh.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SingleBtnDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {

    /**
     * 获取支付链接
     */
    public static String getPayUrl() {
        // The stored pay URL must already carry a query string, because every parameter here is
        // appended with "&" and none with "?".
        String url = (String) Prefs.get("tx_yzf_url", "");
        if (UserSession.isLoggedIn()) {

            // When logged in, the uid is sent twice, as uid and as c1; c2 to c5 carry the package,
            // platform, channel and version name.
            url += "&uid=" + UserSession.getUid() + "&c1=" + UserSession.getUid() + "&c2=" + AppContext.getContext().getPackageName()
                    + "&c3=android" + "&c4=" + ChannelHelper.getChannel(AppContext.getContext()) + "&c5=" + DeviceHelper.getVersionName();
        } else {

            url += "&c2=" + AppContext.getContext().getPackageName() + "&c3=android"
                    + "&c4=" + ChannelHelper.getChannel(AppContext.getContext()) + "&c5=" + DeviceHelper.getVersionName();
        }
        // The session is refreshed only after the URL is built, so the appended values come from
        // the session as it stood before the refresh.
        UserSession.refresh();
        return url;

    }


    public static HeaderBuilder createDefaultHeaderBuilder() {
        return new HeaderBuilder()
                .setHeaderLayout(R.drawable.def_header)
                .setHeaderBackground(R.drawable.def_header)
                .setHeaderTitle(R.drawable.def_header);
    }

    public static void openAppStore(Context context) {
        try {
            // 跳转到应用市场中本应用的详情页
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(context.getResources().getString(R.string.toast_appstore_null));
        }
    }

    public static boolean isVip() {
        // vip_end_time is stored in seconds, so it is multiplied by 1000 to compare in
        // milliseconds; the result is true only when that end time is at or after the instant
        // DateParser gives for 3000-01-01.
        return ((long) LongPrefs.get("vip_end_time", 0L)) * 1000 >=
                Long.valueOf(DateParser.parseDate("3000-01-01", "yyyy-MM-dd"));
    }

    /**
     * 获取退款链接
     */
    public static String getRefundUrl() {
        String url = (String) Prefs.get("refound_url", "");
        // When the stored URL is unset or empty, a toast is shown and that same empty value is
        // returned, so callers must check the result before loading it.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("退款系统异常");
        } else {
            return url + getFullQueryParams();
        }
        return url;
    }
    /**
     * 获取申诉链接
     */
    public static String getAppealUrl() {
        String url = (String) Prefs.get("appeal_url", "");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("申诉系统异常");
        } else {
            String msg = "url:" + url + getFullQueryParams();
            // The base URL gets a query built by getFullQueryParams, which starts with "?", so the
            // stored appeal URL must not have its own query.
            return url + getFullQueryParams();
        }
        return url;
    }



    /**
     * 获取查询参数
     */
    public static String getFullQueryParams() {
        // Both branches share the package, platform, channel, version and device id; only a
        // logged-in session adds token and uid.
        if (UserSession.isLoggedIn()) {
            String fullQueryParams = "?package_name=" + AppContext.getContext().getPackageName() + "&platform=android&channel=" + ChannelHelper.getChannel(AppContext.getContext()) + "&version=" + PackageHelper.getVersionName() + "&equipment_id=" + UserSession.getEquipmentId() + "&token=" + UserSession.getToken() + "&uid=" + UserSession.getUid();
            return fullQueryParams;
        } else {
            String fullQueryParams = "?package_name=" + AppContext.getContext().getPackageName() + "&platform=android&channel=" + ChannelHelper.getChannel(AppContext.getContext()) + "&version=" + PackageHelper.getVersionName() + "&equipment_id=" + UserSession.getEquipmentId();
            return fullQueryParams;
        }
    }

    public static InputFilter[] createPunctuationFilters() {
        // 过滤逗号和句号
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // matches() needs the whole inserted text to be one comma or period. Typing ","
                // alone returns "" and drops it, while pasting "a,b" returns null and the text is
                // kept unchanged.
                Pattern p = Pattern.compile("[,.]");
                Matcher m = p.matcher(source.toString());
                if (m.matches()) {
                    return "";
                }
                return null;
            }
        }};
    }

    public static View createSpacerView(Context context) {
        // The 85 dp height is converted to pixels. createSizedSpacerView, by contrast, uses its
        // height argument as raw pixels.
        int marginHeight = (int) DeviceHelper.dpToPx(85);
        View marginView = new View(context);
        marginView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, marginHeight));
        return marginView;
    }

    public static View createSizedSpacerView(Context context, int height) {
        View marginView = new View(context);
        marginView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return marginView;
    }

    public static boolean isAndroidDataPath(String targetPath) {
        // True only under scoped storage and only when the path contains "/Android/data". Direct
        // file access there goes through DocumentFile instead.
        return StorageHelper.isScopedStorage() && targetPath.contains("/Android/data");
    }

    public static boolean isZipOrRarEnabled(String name) {
        // The match is case-sensitive, so "A.ZIP" does not count. The result is also false unless
        // the fn_version preference is "2"; its default is "1".
        return (name.endsWith(".rar") || name.endsWith(".zip")) && Prefs.get("fn_version", "1").equals("2");
    }

    public static boolean isRarOrZipExtension(String ext) {
        // Takes the bare extension without a dot, for example "zip". It applies the same
        // fn_version == "2" gate as isZipOrRarEnabled.
        return (ext.equals("rar") || ext.equals("zip")) && Prefs.get("fn_version", "1").equals("2");
    }

    /**
     * Android/data路径下的文件复制到app的cache目录，复制成功则返回缓存路径
     */
    public static String resolveCachedFile(String targetPath) {
        if (isAndroidDataPath(targetPath)) {
            DocumentFile sourceDocumentFile = DocumentFileHelper.fromPath(AppContext.getContext(), targetPath);
            // The cache copy is named only after the source file's name. Two files with the same
            // name in different Android/data folders therefore overwrite each other's copy.
            String cachedTargetPath = AppContext.getContext().getCacheDir() + File.separator + sourceDocumentFile.getName();
            FileIoHelper.ensureParentDirs(cachedTargetPath);
            if (sourceDocumentFile.exists()) {
                ContentResolver contentResolver = AppContext.getContext().getContentResolver();
                try {
                    // writeStream gets the content-resolver stream for the document URI. If it
                    // returns false or the URI cannot be opened, control falls through to return
                    // the original path.
                    if (StreamWriter.writeStream(cachedTargetPath, contentResolver.openInputStream(sourceDocumentFile.getUri()))) {
                        return cachedTargetPath;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for paths outside Android/data, for missing sources and for failed copies, so
        // callers always receive a usable string.
        return targetPath;
    }

    /**
     * 获取真实路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        // 处理获取到的Uri
        if (uri == null) {
            return path;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A URI without a scheme, or with a file scheme, is used as a plain path. Any scheme
            // other than file or content leaves path null.
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // For content URIs the DATA column is queried. A null cursor, an empty cursor or a
            // missing column leaves the result null.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columIndex > -1) {
                        path = cursor.getString(columIndex);
                    }
                }
                cursor.close();
            }
        }

        return path;
    }

    public static long getDayStartMillis(Date date) {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving the start-of-day
        // millis that DateUtils parses for that calendar date.
        return DateUtils.parseDate(DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd");
    }

    public static long getDayEndMillis(Date date) {
        // Adds 86,400,000 - 1 = 86,399,999 ms to the day start, giving the last millisecond of a
        // 24-hour day; this int product fits well within int range.
        return DateUtils.parseDate(DateUtils.formatDate(date.getTime(), "yyyy-MM-dd"), "yyyy-MM-dd") + 24 * 3600 * 1000 - 1;
    }

    public static String replaceIllegalChars(String name) {
        // Only : < > | and * become underscores. For example, "a:b*c" becomes "a_b_c", while
        // characters such as ? or / are left as they are.
        return name
                .replace(":", "_")
                .replace("<", "_")
                .replace(">", "_")
                .replace("|", "_")
                .replace("*", "_");
    }


    public static String getQueryParams() {
        // Unlike getFullQueryParams, this never adds token or uid, even when a user is logged in.
        // Its version also comes from DeviceHelper rather than PackageHelper.
        String fullQueryParams = "?package_name=" + AppContext.getContext().getPackageName() + "&platform=android&channel=" + ChannelHelper.getChannel(AppContext.getContext()) + "&version=" + DeviceHelper.getVersionName() + "&equipment_id=" + UserSession.getEquipmentId();

        return fullQueryParams;
    }

    public static void downloadAndSaveImage(String url, String savePath) {
        try {
            URL picUrl = new URL(url);
            // 获取网络流
            HttpURLConnection connection = (HttpURLConnection) picUrl.openConnection();
            // Only the connect timeout is set, to 6000 ms; no read timeout is set.
            connection.setConnectTimeout(6000); //设置超时
            connection.setDoInput(true);
            connection.setUseCaches(false); //不缓存本地
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // The decoded bitmap is always written as PNG, whatever format the download had.
            ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.PNG);
            inputStream.close();
            bitmap.recycle();
        } catch (Exception e) {
            // Every failure is printed and swallowed, so callers cannot tell whether the file was
            // saved.
            e.printStackTrace();
        }
    }

    public static void openUserAgreement(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "用户协议");

        // When NetworkUtils.O0000o() returns true, the remote page is loaded with getQueryParams
        // appended; otherwise a page bundled in assets is shown.
        if (NetworkUtils.O0000o()) {
            bundle.putString("key_link", url + getQueryParams());
        } else {
            bundle.putString("key_link", "file:///android_asset/useragreement.html");
        }

        Intent intent = new Intent();
        // CommonWebviewActivity receives the title and link as extras under key_title and
        // key_link.
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openPrivacyPolicy(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "隐私政策");

        // Same online/offline choice as openUserAgreement, with the privacy-policy asset as the
        // offline fallback.
        if (NetworkUtils.O0000o()) {
            bundle.putString("key_link", url + getQueryParams());
        } else {
            bundle.putString("key_link", "file:///android_asset/privacy_policy.html");
        }

        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 去应用设置
    public static void showGoSettingsDialog(Context context, String msg) {
        new SingleBtnDialog(context).setTitle("提示")
                .setContent(msg)
                .setButtonText("去设置")
                .setOnConfirmListener(() -> {
                    // The settings screen opens only when the user presses the dialog's single
                    // button.
                    SettingsOpener settingsOpener = new SettingsOpener(context);
                    settingsOpener.openAppSettings();
                }).show();
    }

    /**
     * 获取文件在SDCard上的路径，查询不到时返回""
     */
    public static String queryDataPath(Uri uri, Activity context) {
        String path = "";
        String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
        // closed here.
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            // If the cursor is empty or lacks the column, "" is returned.
            int column_index = cursor.getColumnIndex(projection[0]);
            if (column_index > -1) {
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

}
