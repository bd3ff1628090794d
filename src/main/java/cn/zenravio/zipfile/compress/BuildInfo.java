/*
 * Compile-time constants describing this build; as static final primitives and strings, they are
 * inlined into any code that reads them.
 */
package cn.zenravio.zipfile.compress;

public final class BuildInfo {
    public static final boolean IS_DEBUG = false;

    public static final String APPLICATION_ID = "com.luseen.spacenavigation";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String VERSION_NAME = "1.0";

    public static final int VERSION_CODE = 1;
}
