/*
 * Builds service links with shared query parameters, copies files from other apps' restricted
 * folders into the cache, resolves Uri paths, computes day boundaries, and opens web pages, the
 * app store, settings and dialogs. Every method is static and reads login state, preferences and
 * context from SpConfigHelper, AppSettings and AppContext on each call, so results follow the
 * current user and stored settings. The appeal and refund links add getCommonQuery to a stored
 * base, and the web pages add getCommonUrlParams; both strings start with "?". The tx_yzf builders
 * add "&" pairs to a base that already has a query. resolveFilePath depends on isRestrictedPath,
 * and showExitDialog shares the exitDialog field with its own cancel callback.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SingleBtnDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.SystemExitAppDialog;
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
import com.bumptech.glide.request.RequestOptions;

/**
 * Static helpers for links, file paths, dialogs and small views. The only state kept is the
 * exitDialog field.
 */
public class AppUtils2 {

    /**
     * Shared between calls so that repeated calls reuse one dialog. It is replaced when the
     * activity changes and set to null on cancel.
     */
    public static SystemExitAppDialog exitDialog;

    /**
     * 解析文件路径，处理Android 11+限制目录的特殊情况
     *
     * @param filePath 原始文件路径
     * @return 实际可用的文件路径
     */
    public static String resolveFilePath(String filePath) {
        // Only paths under another app's /Android/data on Android 11+ are copied. Every other path
        // is returned unchanged.
        if (isRestrictedPath(filePath)) {
            // Under scoped storage the file is read through a DocumentFile and the content
            // resolver, because the raw path is not used to open it.
            DocumentFile parentFile = StoragePathUtils.getSingleDocumentFile(AppContext.getContext(), filePath);
            // The copy goes into the cache directory under the document's own name, so two sources
            // with the same name share one copy.
            String tempPath = AppContext.getContext().getCacheDir() + File.separator + parentFile.getName();

            // Any earlier copy with that name is removed first, so each call writes a fresh copy.
            FileUtils4.deleteFile(tempPath);
            // The existence check comes after the delete, so a missing source still clears any
            // stale copy before the original path is returned.
            if (parentFile.exists()) {
                ContentResolver contentResolver = AppContext.getContext().getContentResolver();
                try {
                    // The boolean from writeStreamToFile decides the result. True returns the
                    // cache copy, and false falls through to the original path.
                    if (FileUtils4.writeStreamToFile(tempPath, contentResolver.openInputStream(parentFile.getUri()))) {
                        return tempPath;
                    }
                } catch (FileNotFoundException e) {
                    // A FileNotFoundException from openInputStream is only logged, and the method
                    // then returns the original path.
                    e.printStackTrace();
                }
            }
        }
        // Fallback when the path is not restricted, the document does not exist, or the copy
        // fails.
        return filePath;
    }

    /**
     * 获取申诉链接
     * 附加通用查询参数
     */
    public static String getAppealUrl() {
        // getPref returns an Object, so this cast needs a String to be stored under "appeal_url".
        String baseUrl = (String) SpConfigHelper.getPref("appeal_url", "");
        // An empty stored URL shows a toast and returns the empty string. Callers must check for
        // it before opening.
        if (TextUtils.isEmpty(baseUrl)) {
            ToastUtils.showToast("申诉系统异常");
            return baseUrl;
        }

        new StringBuilder().append("url:").append(baseUrl).append(getCommonQuery());
        // getCommonQuery starts with "?", so the stored base URL must not already carry a query.
        return baseUrl + getCommonQuery();
    }

    /**
     * 获取tx_yzf链接
     * 包含用户信息、渠道和版本等参数
     */
    public static String getTxYzfUrl() {
        // The stored value is used as it is, with no emptiness check or toast, unlike the appeal
        // and refund links.
        String baseUrl = (String) SpConfigHelper.getPref("tx_yzf_url", "");
        // Every parameter below starts with "&", so the stored base URL is expected to contain "?"
        // already. An empty base gives a string that starts with "&".
        StringBuilder urlBuilder = new StringBuilder().append(baseUrl);

        // Only logged-in users get uid and c1, and both hold the user id.
        if (AppSettings.isLoggedIn()) {
            // 登录用户的参数
            urlBuilder.append("&uid=").append(AppSettings.getUserId())
                    .append("&c1=").append(AppSettings.getUserId())
                    .append("&c2=").append(AppContext.getContext().getPackageName())
                    .append("&c3=android")
                    .append("&c4=").append(ChannelResolver.readChannel(AppContext.getContext()))
                    .append("&c5=").append(AppUtils.getVersionName());
        } else {
            // 未登录用户的参数
            urlBuilder.append("&c2=").append(AppContext.getContext().getPackageName())
                    .append("&c3=android")
                    .append("&c4=").append(ChannelResolver.readChannel(AppContext.getContext()))
                    .append("&c5=").append(AppUtils.getVersionName());
        }

        // This records a service click whenever the link is built, whether or not it is opened.
        AppSettings.updateServiceClickTime();
        // This link always ends with c5. The c6 device field is added only by
        // getTxYzfUrlWithDeviceInfo.
        return urlBuilder.toString();
    }

    /**
     * 获取带设备信息的tx_yzf链接参数
     * 只返回参数部分，不含基础链接
     */
    public static String getTxYzfUrlWithDeviceInfo() {
        // The four device fields are joined with "|" into the single c6 value.
        String deviceInfo = "factory=" + com.blankj.utilcode.util.DeviceUtils.getManufacturer() +
                "|model=" + com.blankj.utilcode.util.DeviceUtils.getModel() +
                "|android_version=" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName() +
                "|android_sdk=" + com.blankj.utilcode.util.DeviceUtils.getSDKVersionCode();

        // Starts empty. The caller appends this result to its own base URL.
        StringBuilder urlBuilder = new StringBuilder();
        // The branches match getTxYzfUrl and add c6 last. For example, a logged-out user gets
        // "&c2=<package>&c3=android&c4=<channel>&c5=<version>&c6=factory=<maker>|model=<model>|android_version=<name>|android_sdk=<code>".
        if (AppSettings.isLoggedIn()) {
            // 登录用户的参数
            urlBuilder.append("&uid=").append(AppSettings.getUserId())
                    .append("&c1=").append(AppSettings.getUserId())
                    .append("&c2=").append(AppContext.getContext().getPackageName())
                    .append("&c3=android")
                    .append("&c4=").append(ChannelResolver.readChannel(AppContext.getContext()))
                    .append("&c5=").append(AppUtils.getVersionName())
                    .append("&c6=").append(deviceInfo);
        } else {
            // 未登录用户的参数
            urlBuilder.append("&c2=").append(AppContext.getContext().getPackageName())
                    .append("&c3=android")
                    .append("&c4=").append(ChannelResolver.readChannel(AppContext.getContext()))
                    .append("&c5=").append(AppUtils.getVersionName())
                    .append("&c6=").append(deviceInfo);
        }

        // As in getTxYzfUrl, building the parameters also records the service click time, even
        // though no base URL is involved.
        AppSettings.updateServiceClickTime();
        return urlBuilder.toString();
    }

    /**
     * 获取退款链接
     * 包含基础参数
     */
    public static String getRefundUrl() {
        // The key is read exactly as spelled. Changing it would read a different stored value and
        // give the empty-URL toast.
        String baseUrl = (String) SpConfigHelper.getPref("refound_url", "");
        // The empty check works like getAppealUrl's: a toast is shown and the stored value is
        // returned without parameters.
        if (TextUtils.isEmpty(baseUrl)) {
            ToastUtils.showToast("退款系统异常");
            return baseUrl;
        }
        // A base ending in "/refund" becomes
        // ".../refund?package_name=<pkg>&platform=android&channel=<ch>&version=<ver>&equipment_id=<id>",
        // and logged-in users also get token and uid.
        return baseUrl + getCommonQuery();
    }

    /**
     * 获取通用查询参数
     * 根据用户登录状态返回不同的参数
     */
    public static String getCommonQuery() {
        // token and uid are added only for logged-in users. The other fields are the same in both
        // branches.
        if (AppSettings.isLoggedIn()) {
            // The version here comes from the utilcode AppUtils, while getCommonUrlParams and the
            // tx_yzf builders call the project's AppUtils.getVersionName.
            return "?package_name=" + AppContext.getContext().getPackageName() +
                    "&platform=android" +
                    "&channel=" + ChannelResolver.readChannel(AppContext.getContext()) +
                    "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName() +
                    "&equipment_id=" + AppSettings.getAndroidId() +
                    "&token=" + AppSettings.getToken() +
                    "&uid=" + AppSettings.getUserId();
        } else {
            // This is the logged-in branch without token and uid. A parameter that both kinds of
            // user need must be added to both branches.
            return "?package_name=" + AppContext.getContext().getPackageName() +
                    "&platform=android" +
                    "&channel=" + ChannelResolver.readChannel(AppContext.getContext()) +
                    "&version=" + com.blankj.utilcode.util.AppUtils.getAppVersionName() +
                    "&equipment_id=" + AppSettings.getAndroidId();
        }
    }

    /**
     * 获取当天的结束时间戳
     * 返回当天的23:59:59.999的时间戳
     */
    public static long getDayEndTime(Date date) {
        // Truncates to midnight by formatting to yyyy-MM-dd and parsing the result back.
        String dateStr = TimeUtils.millisToString(date.getTime(), "yyyy-MM-dd");
        // Parsing the date-only string gives the millisecond value of 00:00 on that day.
        // getDayStartTime returns exactly this value.
        long startTime = TimeUtils.stringToMillis(dateStr, "yyyy-MM-dd");
        // Adds one day minus 1 ms. For example, midnight + 86,400,000 - 1 = 23:59:59.999 of the
        // same day.
        return startTime + 24 * 60 * 60 * 1000 - 1;
    }

    /**
     * 用来过滤","自定规则
     */
    public static InputFilter[] createCommaFilter() {
        // The one-element array can be passed straight to setFilters. That call replaces any
        // filters the field already had, such as a length limit.
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // matches() needs the whole inserted text to be a single comma. Pasted text that
                // has a comma among other characters passes unchanged.
                Pattern pattern = Pattern.compile("[,]");
                Matcher matcher = pattern.matcher(source.toString());
                // For example, typing "," gives source "," and is dropped, while pasting "a,b"
                // fails matches() and is inserted whole.
                if (matcher.matches()) {
                    // Returning "" drops the insertion. Returning null keeps the source as typed.
                    return "";
                }
                return null;
            }
        }};
    }

    /**
     * 获取当天的开始时间戳
     * 返回当天的00:00:00.000的时间戳
     */
    public static long getDayStartTime(Date date) {
        String dateStr = TimeUtils.millisToString(date.getTime(), "yyyy-MM-dd");
        // This truncation is the same as in getDayEndTime. On a 24-hour day the two results differ
        // by 86,399,999 ms.
        return TimeUtils.stringToMillis(dateStr, "yyyy-MM-dd");
    }

    /**
     * 创建高度为特定值的间隔视图
     */
    public static View createSpacerView(Context context, int height) {
        // Width and height go straight into LinearLayout params, so the spacer is sized correctly
        // only inside a LinearLayout parent.
        View view = new View(context);
        // -1 is MATCH_PARENT for the width. The height is taken as pixels, unconverted.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        return view;
    }

    /**
     * 创建高度为85的间隔视图（单位为dp）
     */
    public static View createSpacerView85(Context context) {
        // This matches createSpacerView but converts a fixed 85 dp instead of taking a pixel
        // height.
        View view = new View(context);
        // 85 dp is converted to pixels for the current screen density.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) AppUtils.dp2px(85f)));
        return view;
    }

    /**
     * 通过managedQuery查询Uri对应的文件路径，查询失败时返回空字符串
     */
    public static String getPathByManagedQuery(Uri uri, Activity activity) {
        // "_data" is the MediaStore-style column that holds a file path. Providers without it give
        // a column index of -1.
        String[] projection = new String[]{"_data"};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here,
        // unlike the cursor in getPathFromUri.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            // Only the first row is read. moveToFirst has to succeed and the column has to exist
            // before getString is called.
            if (cursor.moveToFirst() && columnIndex > -1) {
                return cursor.getString(columnIndex);
            }
        }
        // "" is returned when the query gives no cursor, no row or no data column.
        return "";
    }

    /**
     * 根据Uri的scheme获取文件路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // path stays null unless a branch below sets it.
        String path = null;
        // A null uri gives null. A uri with no scheme is treated like a file uri.
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            path = uri.getPath();
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        } else if ("content".equals(scheme)) {
            // This query is not managed, so the cursor is closed below. A provider with no "_data"
            // column leaves path null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_data");
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row or column was found.
                cursor.close();
            }
        }
        // null is returned for schemes other than file or content, or when the content query finds
        // nothing. Callers must handle null, whereas getPathByManagedQuery returns "".
        return path;
    }

    /**
     * 将文件名中的非法字符替换为下划线
     */
    public static String replaceIllegalChars(String input) {
        // Only these five characters are replaced. A null input throws NullPointerException.
        return input.replace(":", "_")
                .replace("<", "_")
                .replace(">", "_")
                .replace("|", "_")
                .replace("*", "_");
    }

    /**
     * 构建默认头像的图片加载配置
     */
    public static RequestOptions buildRequestConfig() {
        // The same avatar drawable is shown while loading, when loading fails, and when the model
        // to load is null.
        return new RequestOptions()
                .placeholder(R.drawable.def_header)
                .error(R.drawable.def_header)
                .fallback(R.drawable.def_header);
    }

    /**
     * 检查会员到期时间是否不早于3000-01-01
     */
    public static boolean isVipActive() {
        // getPref returns an Object cast to Long. The default of 0 gives 0 * 1000 = 0, which is
        // below the year-3000 value, so a user with no stored end time is not active.
        long vipEndTime = (Long) UserPrefs.getPref("vip_end_time", 0L);
        // vip_end_time is stored in seconds, so it is multiplied by 1000 to compare with
        // milliseconds. Only end times on or after 3000-01-01 return true.
        return vipEndTime * 1000 >= Long.valueOf(DateUtil.parseDate("3000-01-01", "yyyy-MM-dd"));
    }

    /**
     * 打开应用商店
     */
    public static void openAppStore(Context context) {
        try {
            // An empty app id always sends the user to the generic market link, whatever the
            // channel.
            String appId = AppContext.getAppId();
            // The store-specific link is used only when an app id is set and the channel equals
            // that exact string. Every other case uses the generic market link.
            if (!TextUtils.isEmpty(appId) && ChannelResolver.readChannel(context).equals("huawei")) {
                // This link uses the configured app id instead of the package name.
                Uri uri = Uri.parse("market://com.huawei.appmarket.applink?appId=" + appId);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets this link start from a Context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure to start the store, such as no app handling the link, ends in this
            // toast.
            ToastUtils.showToast(context.getResources().getString(R.string.toast_appstore_null));
        }
    }

    //是否是安卓11的目录
    public static boolean isRestrictedPath(String filePath) {
        // contains() checks the whole path, so any path that includes this package name counts as
        // the app's own.
        return FileOpenUtils.isScopedStorage() && filePath.contains("/Android/data") && !filePath.contains(AppContext.getContext().getPackageName());
    }

    // 判断是否是rar或zip文件
    public static boolean isArchiveFileName(String fileName) {
        // Both checks need fn_version to be "2". The default "1" gives false. The suffix match is
        // case-sensitive, so ".ZIP" does not match.
        return (fileName.endsWith(".rar") || fileName.endsWith(".zip")) && SpConfigHelper
                .getPref("fn_version", "1").equals("2");
    }

    /**
     * 根据fn_version判断是否是zip/rar文件，且fn_version为2时
     */
    public static boolean isArchiveFormatSupported(String audioFormat) {
        // fn_version is read from preferences on each call. When it is unset, the default "1"
        // makes rar and zip unsupported.
        String fnVersion = (String) SpConfigHelper.getPref("fn_version", "1");
        // Compares the bare extension without a dot, for example "zip".
        return (audioFormat.equals("rar") || audioFormat.equals("zip"))
                && SpConfigHelper.getPref("fn_version", "1").equals("2");
    }

    /**
     * 打开用户协议页面
     * 有网络时加载传入的链接，否则打开资产目录下的useragreement.html文件
     */
    public static void openUserAgreement(Activity activity, String url) {
        // The title and link are passed to CommonWebviewActivity as extras under "key_title" and
        // "key_link".
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "用户协议");
        // When offline, the bundled asset page is loaded instead of the remote link.
        if (NetworkUtils.isConnected()) {
            // Connectivity is checked only when the page is opened. For example, url
            // ".../agreement" becomes
            // ".../agreement?package_name=<pkg>&platform=android&channel=<ch>&version=<ver>".
            bundle.putString("key_link", url + getCommonUrlParams());
        } else {
            bundle.putString("key_link", "file:///android_asset/useragreement.html");
        }
        new StringBuilder().append(url).append(getCommonUrlParams());
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开隐私政策页面
     * 有网络时加载传入的链接，否则打开资产目录下的privacy_policy.html文件
     */
    public static void openPrivacyPolicy(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "隐私政策");
        // The online or offline choice works as in openUserAgreement, and the fallback is its own
        // bundled privacy page.
        if (NetworkUtils.isConnected()) {
            bundle.putString("key_link", url + getCommonUrlParams());
        } else {
            bundle.putString("key_link", "file:///android_asset/privacy_policy.html");
        }
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开会员服务协议页面
     */
    public static void openVipServiceAgreement(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "会员服务协议");
        // This page always loads the remote link and has no offline fallback.
        bundle.putString("key_link", "https://app.example/index/help/vipServiceProtocol" + getCommonUrlParams());
        // The same webview screen and extras keys are used as for the other agreement pages.
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 获取通用URL参数
     * 返回格式：?package_name=xxx&platform=android&channel=xxx&version=xxx
     */
    public static String getCommonUrlParams() {
        // Package, channel and version are read fresh on each call. They are not cached, so a
        // channel change shows up at once.
        String packageName = AppContext.getContext().getPackageName();
        String channel = ChannelResolver.readChannel(AppContext.getContext());
        String versionName = AppUtils.getVersionName();
        AppSettings.getAndroidId();
        // The result starts with "?" and holds only package, platform, channel and version. Target
        // URLs must not already have a query.
        return "?package_name=" + packageName + "&platform=android&channel=" + channel + "&version=" + versionName;
    }

    /**
     * Needs an AppCompatActivity, because the dialog is shown through its support fragment manager
     * under the tag "dialog".
     */
    public static void showExitDialog(AppCompatActivity activity) {
        // A new dialog is created when there is none or when the existing one belongs to another
        // activity.
        if (exitDialog == null || exitDialog.getContext() != activity) {
            exitDialog = new SystemExitAppDialog();
        }
        // The listener is set again on every call, so it always acts on the current field.
        exitDialog.setListener(new SystemExitAppDialog.ExitAppListener() {
            @Override
            public void onConfirm() {
                // Confirm hands off to AppManager to exit the whole app. The field is not cleared
                // on this path.
                AppManager.getInstance().exitApp();
            }

            @Override
            public void cancel() {
                // The null check covers a cancel that arrives after an earlier cancel has already
                // cleared the shared field.
                if (exitDialog != null) {
                    exitDialog.releaseContentView();
                    exitDialog.dismiss();
                    // Clearing the field makes the next call build a new dialog.
                    exitDialog = null;
                }
            }
        });
        exitDialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    // 下载图片到指定路径
    public static void downloadImage(String imageUrl, String savePath) {
        // One try block covers connecting, reading, decoding and saving. A failure at any step
        // ends the call with only a logged stack trace.
        try {
            URL url = new URL(imageUrl);
            // The cast needs an http or https URL. Other schemes throw ClassCastException, which
            // the catch below handles.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only a connect timeout is set, and the read has none. Run this off the main thread.
            // On the main thread the network exception is caught and nothing is saved.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            // Turning off caches makes each call fetch the image again from the server.
            conn.setUseCaches(false);

            // An HTTP error status of 400 or above makes getInputStream throw IOException, so
            // nothing is saved.
            InputStream inputStream = conn.getInputStream();
            // decodeStream gives null for data that is not an image. The failure that follows is
            // caught, so nothing is saved.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            // 保存图片到指定路径
            ImageUtils.save(bitmap, savePath, Bitmap.CompressFormat.PNG);

            inputStream.close();
            // recycle frees the pixel memory at once instead of waiting for garbage collection.
            // The bitmap is local, so nothing else holds it.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过QQ或TIM打开qq_key对应的二维码链接
     */
    public static boolean shareToQQ(BaseActivity activity) {
        // Either app will do. Otherwise the user sees a toast and the method returns false.
        if (AppUtils.isAppInstalled(activity, "com.tencent.mobileqq") || AppUtils.isAppInstalled(activity, "com.tencent.tim")) {
            // The stored key is appended as it is to a link that is already URL-encoded. Its
            // characters therefore reach the final query unencoded.
            String zt_qq = (String) SpConfigHelper.getPref("qq_key", "");
            Intent intent = new Intent();
            // qq_key is appended as the last query value. An empty key still launches the link.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + zt_qq));
            try {
                activity.startActivity(intent);
                return true;
            } catch (Exception ignored) {
                // false also covers the case where no activity handles the link.
                return false;
            }
        } else {
            // The toast goes through BaseActivity's showToast, which is why the parameter is a
            // BaseActivity rather than a plain Activity.
            activity.showToast("你未安装QQ或TIM App, 请先去下载");
            return false;
        }
    }

    /**
     * 跳转至设置页面
     */
    public static void openPermissionSettings(Context context) {
        // All the work is done by SettingsLauncher, which is created on each call with the given
        // context.
        new SettingsLauncher(context).launch();
    }

    /**
     * 显示设置提示对话框
     */
    public static void showSettingsDialog(Context context, String message) {
        // The single button opens the app's settings page.
        new SingleBtnDialog(context)
                .setDialogTitle("提示")
                .setContent(message)
                .setRightButtonText("去设置")
                .setListener(() -> openPermissionSettings(context))
                .show();
    }
}
