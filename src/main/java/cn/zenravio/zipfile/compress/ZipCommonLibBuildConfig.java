/*
 * Fixed release build constants for a shared library module: the debug flag, the application id
 * and the build type.
 */
package cn.zenravio.zipfile.compress;

/**
 * Release build constants; DEBUG is always false here.
 */
public final class ZipCommonLibBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.daltaro.zld.zip.zipcommonlib";
    public static final String BUILD_TYPE = "release";
}
