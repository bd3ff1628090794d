/*
 * Holds fixed build values for a library: a release build with debugging off, version code 3, no
 * flavor, and its package name in a current field and a deprecated field that hold the same value.
 */
package cn.zenravio.zipfile.compress;

/**
 * Compile-time constants get inlined into callers, so changing them requires recompiling every
 * user.
 */
public final class BaseRecyclerViewAdapterHelperBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.chad.library";
    @Deprecated
    public static final String LEGACY_LIBRARY_PACKAGE_NAME = "com.chad.library";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 3;
    public static final String FLAVOR = "";
    public static final String DEFAULT_FLAVOR = "unspecified";
}
