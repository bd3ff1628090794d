/*
 * Compile-time build constants: debugging is off and this is a release build with version code 8.
 */
package cn.zenravio.zipfile.compress;

public final class AppConfig {
    public static final boolean DEBUG_ENABLED = false;
    public static final String PACKAGE_NAME = "com.gauravk.bubblenavigation";
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.0.7";
}
