/*
 * Holds fixed build values for a library: a release build with debugging off, its application id,
 * no flavor and version code 1.
 */
package cn.zenravio.zipfile.compress;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BoxingBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bilibili.boxing";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    /**
     * These are compile-time constants, so they are inlined into any class that reads them.
     */
    public static final String VERSION_NAME = "1.0.4";
}
