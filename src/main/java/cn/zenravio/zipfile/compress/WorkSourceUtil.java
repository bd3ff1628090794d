/*
 * Attributes work to other packages through android.os.WorkSource, reaching its add, size, name
 * and work-chain methods by reflection. Each Method field is resolved once during class
 * initialization, in declaration order, and is null when the lookup fails or VersionUtils reports
 * the feature absent; each helper that uses one tests it and falls back or returns a default when
 * it is null. fromPackageWithTag and fromPackageName turn a package name into a uid via
 * PackageManagerWrapper and fill a new WorkSource, while getPackageNames reads names back through
 * sizeOf and getNameAt.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.WorkSource;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@Keep
public class WorkSourceUtil {

    /**
     * Captured once at class load; fromPackageWithTag compares the target uid to it so the calling
     * app's uid is not added twice to a work chain.
     */
    public static final int myUid = android.os.Process.myUid();
    // WorkSource methods resolved reflectively; null when unavailable on this platform
    @Nullable
    public static final Method addMethod = findAddMethod();
    @Nullable
    public static final Method addWithNameMethod = findAddWithNameMethod();
    @Nullable
    public static final Method sizeMethod = findSizeMethod();
    @Nullable
    public static final Method getUidMethod = findGetMethod();
    @Nullable
    public static final Method getNameMethod = findGetNameMethod();
    @Nullable
    public static final Method createWorkChainMethod = findCreateWorkChainMethod();
    @Nullable
    public static final Method addNodeMethod = findAddNodeMethod();

    @RecentlyNonNull
    @Keep
    public static List<String> getPackageNames(@Nullable WorkSource workSource) {
        List<String> packageNames = new ArrayList<>();
        // A null WorkSource, or a size lookup that is missing or fails, gives length 0 and so an
        // empty list; entries whose name is null or empty, which includes every entry when
        // getNameMethod is unavailable, are skipped.
        for (int i = 0, length = workSource == null ? 0 : sizeOf(workSource); i < length; i++) {
            String packageName = getNameAt(workSource, i);
            if (!StringUtils.isNullOrEmpty(packageName)) {
                packageNames.add(ObjectUtils.checkNotNull(packageName));
            }
        }
        return packageNames;
    }

    @Nullable
    public static Method findAddMethod() {
        Method method;
        // Lookup exceptions are turned into null so that the static field initializers do not fail
        // on platforms lacking the method.
        try {
            method = WorkSource.class.getMethod("add", int.class);
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    @Nullable
    public static Method findAddWithNameMethod() {
        // The named variant is only looked up when VersionUtils reports name support; otherwise
        // the field stays null and addPackage uses the uid-only add.
        if (VersionUtils.supportsWorkSourceNames()) {
            try {
                return WorkSource.class.getMethod("add", int.class, String.class);
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Nullable
    public static Method findSizeMethod() {
        Method method;
        try {
            method = WorkSource.class.getMethod("size");
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    @Nullable
    public static Method findGetMethod() {
        Method method;
        try {
            method = WorkSource.class.getMethod("get", int.class);
        } catch (Exception e) {
            method = null;
        }
        return method;
    }

    @Nullable
    public static Method findGetNameMethod() {
        if (VersionUtils.supportsWorkSourceNames()) {
            try {
                return WorkSource.class.getMethod("getName", int.class);
            } catch (Exception e) {

            }
        }
        return null;
    }

    @RecentlyNullable
    @Keep
    public static WorkSource fromPackageWithTag(@RecentlyNonNull Context context, @RecentlyNonNull String packageName, @RecentlyNonNull String tag) {
        // Any null argument or missing PackageManager yields null, as does a package that
        // getPackageUid cannot resolve (uid -1).
        if (context != null && context.getPackageManager() != null && tag != null && packageName != null) {
            int uid = getPackageUid(context, packageName);
            if (uid < 0) {
                return null;
            } else {
                WorkSource workSource = new WorkSource();
                if (createWorkChainMethod != null && addNodeMethod != null) {
                    // Attribute via a work chain: the package first (if it's not us), then our own uid with the tag
                    try {
                        // The chain returned by createWorkChain is what addNode mutates; if any
                        // invoke throws, the exception is ignored and the WorkSource is returned
                        // with whatever nodes were added. Example: package uid 10123 with our uid
                        // 10050 gives nodes (10123, packageName) then (10050, tag); if the package
                        // is our own, only (10050, tag).
                        Object workChain = createWorkChainMethod.invoke(workSource);
                        if (uid != myUid) {
                            addNodeMethod.invoke(workChain, uid, packageName);
                        }

                        addNodeMethod.invoke(workChain, myUid, tag);
                    } catch (Exception e) {
                    }

                    return workSource;
                } else {
                    // Without work chain support the tag is dropped and only the package uid and
                    // name are recorded.
                    addPackage(workSource, uid, packageName);
                    return workSource;
                }
            }
        } else {
            return null;
        }
    }

    @Nullable
    public static final Method findCreateWorkChainMethod() {
        if (VersionUtils.supportsWorkChains()) {
            try {
                return WorkSource.class.getMethod("createWorkChain");
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @SuppressLint({"PrivateApi"})
    @Nullable
    public static final Method findAddNodeMethod() {
        if (VersionUtils.supportsWorkChains()) {
            try {
                // The nested WorkChain class is loaded by its binary name, with $ separating it
                // from WorkSource.
                return Class.forName("android.os.WorkSource$WorkChain").getMethod("addNode", int.class, String.class);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @RecentlyNonNull
    @Keep
    public static boolean hasUpdateDeviceStatsPermission(@RecentlyNonNull Context context) {
        if (context == null) {
            return false;
        } else if (context.getPackageManager() == null) {
            return false;
        } else {
            // Compares against 0, the PackageManager.PERMISSION_GRANTED value, for the permission
            // as held by this app's own package.
            return PackageManagerWrapper.of(context).checkPermission("android.permission.UPDATE_DEVICE_STATS", context.getPackageName()) == 0;
        }
    }

    public static int sizeOf(WorkSource workSource) {
        if (sizeMethod != null) {
            try {
                // The boxed Integer from invoke is null-checked before unboxing; any failure is
                // logged with Log.wtf and reported as size 0.
                return (Integer) ObjectUtils.checkNotNull(sizeMethod.invoke(workSource));
            } catch (Exception e) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                return 0;
            }
        }
        return 0;
    }

    public static int getPackageUid(Context context, String packageName) {
        ApplicationInfo applicationInfo;
        try {
            // A missing package or a null ApplicationInfo both map to -1, which fromPackageWithTag
            // treats as failure through its negative check.
            applicationInfo = PackageManagerWrapper.of(context).getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            String name = String.valueOf(packageName);
            if (name.length() != 0) {
                "Could not find package: ".concat(name);
            }

            return -1;
        }

        if (applicationInfo == null) {
            String name = String.valueOf(packageName);
            if (name.length() != 0) {
                "Could not get applicationInfo from package: ".concat(name);
            }

            return -1;
        } else {
            return applicationInfo.uid;
        }
    }

    /**
     * Creates an empty WorkSource and attributes it to uid and packageName through addPackage, so
     * it inherits that method's fallbacks.
     */
    public static WorkSource newWorkSource(int uid, String packageName) {
        WorkSource workSource = new WorkSource();
        addPackage(workSource, uid, packageName);
        return workSource;
    }

    @RecentlyNullable
    @Keep
    public static WorkSource fromPackageName(@RecentlyNonNull Context context, @Nullable String packageName) {
        // Resolves the uid with the same lookup as getPackageUid but returns null directly on
        // failure instead of -1.
        if (context != null && context.getPackageManager() != null && packageName != null) {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = PackageManagerWrapper.of(context).getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                if (packageName.length() != 0) {
                    "Could not find package: ".concat(packageName);
                }

                return null;
            }

            if (applicationInfo == null) {
                if (packageName.length() != 0) {
                    "Could not get applicationInfo from package: ".concat(packageName);
                }

                return null;
            } else {
                return newWorkSource(applicationInfo.uid, packageName);
            }
        } else {
            return null;
        }
    }

    @Nullable
    public static String getNameAt(@Nullable WorkSource workSource, int index) {
        if (getNameMethod != null) {
            try {
                // A null workSource makes invoke throw for this instance method; that and any
                // other failure are logged and turned into null.
                return (String) getNameMethod.invoke(workSource, index);
            } catch (Exception e) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                return null;
            }
        }

        return null;
    }

    public static void addPackage(WorkSource workSource, int uid, @Nullable String packageName) {
        if (addWithNameMethod != null) {
            try {
                // A null package name is passed as an empty string. If the named add throws, the
                // method returns after logging and does not retry with the uid-only add.
                String name = packageName == null ? "" : packageName;
                addWithNameMethod.invoke(workSource, uid, name);
                return;
            } catch (Exception e) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                return;
            }
        }

        // Fall back to adding the uid alone
        if (addMethod != null) {
            try {
                // When neither add method was found, the WorkSource is left unchanged.
                addMethod.invoke(workSource, uid);
            } catch (Exception e) {
                Log.wtf("WorkSourceUtil", "Unable to assign blame through WorkSource", e);
                return;
            }
        }

    }
}
