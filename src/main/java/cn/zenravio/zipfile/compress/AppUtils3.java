/*
 * Static helpers with no shared state: device facts (storage size tier, CPU hardware line, total
 * RAM, system properties, OS brand check), storage-permission checks and requests, size buckets
 * for selected files, and UI shortcuts for fonts, default image-load options, login,
 * customer-service and help screens, and date formatting. Permission checks use the application
 * context from AppContext.getApp(), while requests and screen launches need the caller's Activity.
 * hasStoragePermission and requestAllFilesAccess split on the same API level, so a caller can
 * check with one and ask with the other. All three request paths use code 1002 for matching the
 * result.
 */
package cn.zenravio.zipfile.compress;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CustomerServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup.LoginPopup;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServicePop;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonWebviewActivity;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.bumptech.glide.request.RequestOptions;

public class AppUtils3 {

    /**
     * Rounds the data partition's total size up to the nearest nominal tier. The loop stops at the
     * first tier not smaller than the capacity, so 119 GiB gives "128GB", while exactly 64 GiB
     * gives "64GB" because the test is strict. Anything above the last tier is clamped to
     * "2048GB". The two arrays must stay the same length and in ascending order.
     */
    public static String getStorageSizeTier() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // 获取以字节为单位的总存储容量
        long blockSize = statFs.getBlockSizeLong();
        long blockCount = statFs.getBlockCountLong();
        long capacity = blockSize * blockCount;
        long[] standardCapacities = {
                2L * 1024 * 1024 * 1024, // 2GB
                4L * 1024 * 1024 * 1024, // 4GB
                8L * 1024 * 1024 * 1024, // 8GB
                16L * 1024 * 1024 * 1024, // 16GB
                32L * 1024 * 1024 * 1024, // 32GB
                64L * 1024 * 1024 * 1024, // 64GB
                128L * 1024 * 1024 * 1024, // 128GB
                256L * 1024 * 1024 * 1024, // 256GB
                512L * 1024 * 1024 * 1024, // 512GB
                1024L * 1024 * 1024 * 1024, // 1024GB
                2048L * 1024 * 1024 * 1024  // 2048GB
        };
        String[] ss = new String[]{
                "2GB",
                "4GB",
                "8GB",
                "16GB",
                "32GB",
                "64GB",
                "128GB",
                "256GB",
                "512GB",
                "1024GB",
                "2048GB"
        };

        int i = 0;
        while (i < standardCapacities.length && capacity > standardCapacities[i]) {
            i++;
        }
        // Only reached when capacity exceeds every tier; stepping back keeps ss[i] in bounds.
        if (i == standardCapacities.length) {
            i--;
        }

        return ss[i];
    }

    /**
     * On Android 11 (R) and later only all-files access counts; earlier releases need both the
     * read and the write runtime permission granted.
     */
    public static boolean hasStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }else {
            int readPermission = ContextCompat.checkSelfPermission(AppContext.getApp(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(AppContext.getApp(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns the text after the first colon of the first /proc/cpuinfo line containing
     * "Hardware", with its leading space kept; null when no such line exists or reading fails.
     */
    public static String getCpuHardware() {
        String cpuDescription = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] array = text.split(":");
                    cpuDescription = array[1]; //cpu mode
                    break;
                }
            }
            br.close();
        } catch (IOException exception) {

        }
        return cpuDescription;
    }

    /**
     * Wraps a single path in a list so both overloads share one bucketing path.
     */
    public static String getFileSizeRange(String item) {
        List<String> list = new ArrayList<>();
        list.add(item);
        return getFileSizeRange(list);
    }
    /**
     * Sums FileUtils4.getFileLength over all paths and maps the total to a label using binary
     * units. Each upper bound is exclusive, so 3 MiB gives "1M~5M" and exactly 1 MiB also gives
     * "1M~5M". An empty list sums to 0 and gives "<1M".
     */
    public static String getFileSizeRange(List<String> list) {
        long sum = 0;
        for (String path : list) {
            long size = FileUtils4.getFileLength(path);
            sum = sum + size;
        }
        long size = sum;

        long mb = 1024 * 1024;
        long gb = mb * 1024;
        if (size < mb) { //1M
            return "<1M";
        } else if (size < 5 * mb) { //1M-5M
            return "1M~5M";
        } else if (size < 10 * mb) { //5M-10M
            return "5M~10M";
        } else if (size < 100 * mb) { //10M-100M
            return "10M~100M";
        } else if (size < 500 * mb) { //100M-500M
            return "100M~500M";
        } else if (size < gb) { //500M-1G
            return "500M~1G";
        } else { //1G+
            return ">1G";
        }
    }

    public static String getHuaweiPlatformVersion(){
        return getSystemProperty("hw_sc.build.platform.version","");
    }

    public static String getHuaweiDisplayId(){
        return getSystemProperty("ro.huawei.build.display.id","");
    }


    /**
     * Reads a property through the hidden android.os.SystemProperties.get(String) by reflection;
     * the static method ignores the receiver passed to invoke. An empty value, a missing class or
     * method, or any thrown error all yield defaultValue.
     */
    public static String getSystemProperty(final String key, final String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String value = (String) method.invoke(spClz, key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
    /**
     * 获取系统总内存大小 并不是真正可用内存
     *
     * @return 返回单位GB
     */
    public static String getTotalMemory() {
        // Only the first line of /proc/meminfo is read, expected as a label, a kB count and a unit
        // separated by whitespace, so fields[1] is the count.
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] fields;
        String num = null;
        int initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 4096);
            firstLine = reader.readLine();// 读取 meminfo 第一行，系统总内存大小
            fields = firstLine.split("\\s+");

            num = fields[1];

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(AppContext.getApp(),e.getMessage());
        }

        // Example: 3858712 kB divided by 1048576 is about 3.68, which rounds up to "4GB". If
        // reading failed, num stays null and the result is "0GB" after a toast with the error
        // message.
        if (num != null) {
            //将KB转化为GB，向上取整
            initial_memory = (int) Math.ceil(Float.valueOf(num) / 1.048576E6F);
        }

        return initial_memory + "GB";
    }

    /**
     * Uses the same drawable while loading, on a load error and when the model is null.
     */
    public static RequestOptions buildDefaultConfig() {
        return new RequestOptions()
                .placeholder(R.drawable.def_header)
                .error(R.drawable.def_header)
                .fallback(R.drawable.def_header);
    }

    /**
     * Opens the help page in the shared web view with the common URL parameters appended, then
     * records the click with its source type plus a general help event.
     */
    public static void openHelpCourse(BaseActivity currentActivity,String type){
        String matchChannelId = AppUtils2.getCommonUrlParams();
        currentActivity.openActivityWithBundle(CommonWebviewActivity.class,
                CommonWebviewActivity.buildArguments("https://help.example//index/tutorial/index" + matchChannelId,
                        "常见问题1"));
        AnalyticsTracker.onEventWithValue(currentActivity,
                "Um_Event_Course_Click",
                "Um_Key_Source", type);
        AnalyticsTracker.onEvent(currentActivity, "Um_Event_Help");
    }

    /**
     * True only when the BuildEx class exists, its class loader has no parent loader, and
     * getOsBrand reports "harmony"; any reflection failure gives false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");

            ClassLoader cl = buildExClass.getClassLoader();
            System.out.println("classLoader: " + cl);
            return cl != null && cl.getParent() == null && "harmony".equals(getOsBrand.invoke(buildExClass));

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On R and later, first tries the settings page for this package's all-files access; if that
     * launch throws, it falls back to the general all-files-access list. Earlier releases get the
     * read and write runtime prompt instead.
     */
    public static void requestAllFilesAccess(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse(String.format("package:%s", AppContext.getApp().getPackageName())));
                activity.startActivityForResult(intent, 1002);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                activity.startActivityForResult(intent, 1002);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    /**
     * Parses the JSON cached under "customer_service" and returns the is_show flag of the first
     * entry whose position matches. A missing, empty or malformed value ends in the catch, which
     * toasts the error and falls through to false.
     */
    public static boolean isCustomerServiceVisible(int position) {
        String customerServiceData = (String) SpConfigHelper.getPref("customer_service", "");

        // 解析数据并找到相应位置的服务配置
        try {
            Gson gson = new Gson();
            CustomerServiceBean customerServiceBean = gson.fromJson(customerServiceData, CustomerServiceBean.class);
            List<CustomerServiceBean.ServiceConfigBean> serviceConfigBeans = customerServiceBean.getEntry();

            for (CustomerServiceBean.ServiceConfigBean serviceConfigBean : serviceConfigBeans) {
                if (serviceConfigBean.getPosition() == position) {
                    return serviceConfigBean.isIs_show();
                }
            }
        } catch (Exception e) {
            ToastUtils.show(AppContext.getApp(),e.getMessage());
        }

        // 如果找不到相应位置的配置或解析数据时出现错误，返回false
        return false;
    }

    /**
     * Matching is case-insensitive. "medium", "semibold" and "heavy" get numeric weights 500, 600
     * and 900 only on Android 9 (P) and later, and stay normal weight below it. Unknown names get
     * normal weight; a null name throws.
     */
    public static void setFontWeight(TextView textView, String fontWeight) {
        fontWeight = fontWeight.toLowerCase();
        Typeface typeface = null;

        switch (fontWeight) {
            case "regular":
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
            case "medium":
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 500, false);
                }
                break;
            case "semibold":
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 600, false);
                }
                break;
            case "bold":
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                break;
            case "heavy":
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    typeface = Typeface.create(typeface, 900, false);
                }
                break;
            default:
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
        }

        textView.setTypeface(typeface);
    }

    /**
     * Service configuration is loaded before the dialog is shown, and that order is kept.
     */
    public static void showDialog(BaseActivity currentActivity, final String path, String password) {
        CustomerServiceDialog d = new CustomerServiceDialog(currentActivity, path, password);
        d.loadServiceConfig();
        d.showDialog();
    }

    /**
     * The two package names listed get LoginPopup; every other package falls back to
     * LoginDialogHelper.
     */
    public static void showLoginPopup(BaseActivity currentActivity) {
        String packageName = currentActivity.getPackageName();
        switch (packageName) {
            case "cn.zenravio.zipfile.compress":
                new LoginPopup(currentActivity).showPopupWindow();
                break;
            case "cn.mashanghudong.zip.allround":
                new LoginPopup(currentActivity).showPopupWindow();
                break;
            default:
                new LoginDialogHelper(currentActivity).showDialog();
                break;
        }
    }

    public static void showCustomerService(BaseActivity currentActivity) {
        CustomerServicePop customerServicePop = new CustomerServicePop(currentActivity);
        customerServicePop.loadServiceConfig();
        customerServicePop.showPopupWindow();
    }

    /**
     * Makes the same choice as the one-argument overload, but reads the package name from the
     * dialog's context and hands the dialog to LoginPopup.
     */
    public static void showLoginPopup(BaseActivity currentActivity,Dialog dialog) {
        String packageName = dialog.getContext().getPackageName();
        switch (packageName) {
            case "cn.zenravio.zipfile.compress":
                new LoginPopup(currentActivity,dialog).showPopupWindow();
                break;
            case "cn.mashanghudong.zip.allround":
                new LoginPopup(currentActivity,dialog).showPopupWindow();
                break;
            default:
                new LoginDialogHelper(currentActivity).showDialog();
                break;
        }
    }

    /**
     * Treats the string as epoch milliseconds and formats it as yyyy-MM-dd in the default time
     * zone; a non-numeric or null string throws NumberFormatException.
     */
    public static String formatTimestamp(String timestamp) {
        // 创建一个 SimpleDateFormat 对象来定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // 将时间戳字符串转换为长整型
        Long timestampInMillis = new Long(timestamp);

        // 创建一个 Date 对象，用于存储时间戳
        Date date = new Date(timestampInMillis);

        // 格式化日期并返回结果
        return sdf.format(date);
    }

    /**
     * The app's page in the system settings, where its permissions are granted.
     */
    public static void openAppDetailSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
