/*
 * Reads the installed package's version name once through PackageManager and caches it in static
 * fields, then splits it on dots to derive and cache the major, minor and patch numbers and the
 * "major.minor" short form. A -1 number or a null string means "not computed yet", so each getter
 * parses only until it succeeds. For example, "2.1.0" gives 2, 1 and 0, and the short form "2.1".
 * A part that is not a plain integer makes Integer.parseInt throw NumberFormatException.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

    //版本名
    public static String versionName;

    //主版本号(1.2.3 是1)
    public static int majorVersion = -1;

    //次版本号(1.2.3 是2)
    public static int minorVersion = -1;
    //补丁版本号(1.2.3 是3)
    public static int patchVersion = -1;
    //1.2
    public static String shortVersion;


    /**
     * 获取版本名
     *
     * @return 形如2.1.0
     */
    public static String getVersionName(Context context) {
        if (versionName == null) {
            PackageManager manager = context.getPackageManager();
            try {
                // If the lookup throws, the exception is printed and versionName stays null, so
                // the next call tries the lookup again.
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Callers get "" instead of null, which lets the split calls below run without a null
        // check.
        return versionName ==null?"":versionName;
    }


    /**
     * 获取补丁版本号
     */
    public static int getPatchVersion(Context context) {
        if (patchVersion == -1) {
            String versionName = getVersionName(context);
            String[] split = versionName.split("\\.");
            // A name with fewer than three parts, such as "2.1", leaves patchVersion at -1, so
            // every later call parses the name again.
            if (split.length >= 3) {
                String s = split[2];
                patchVersion = Integer.parseInt(s);
            }
        }
        return patchVersion;
    }

    //获取版本号(2.3)
    public static String getShortVersion(Context context) {
        if (shortVersion == null || shortVersion.equals("")) {
            // Built from the other getters, so "2.3.7" gives "2.3".
            shortVersion = getMajorVersion(context) + "." + getMinorVersion(context);
        }
        return shortVersion;
    }

    //获取主版本号
    public static int getMajorVersion(Context context) {
        if (majorVersion == -1) {
            String versionName = getVersionName(context);
            String[] split = versionName.split("\\.");
            if (split.length != 0) {
                String s = split[0];
                majorVersion = Integer.parseInt(s);
            }
        }
        return majorVersion;
    }

    //获取次版本号
    public static int getMinorVersion(Context context) {
        if (minorVersion == -1) {
            String versionName = getVersionName(context);
            String[] split = versionName.split("\\.");
            if (split.length >= 2) {
                String s = split[1];
                minorVersion = Integer.parseInt(s);
            }
        }
        return minorVersion;
    }


}
