/*
 * Fixed build values for a library module: release build type and version code -1, all static
 * final and inlined wherever they are referenced.
 */
package cn.zenravio.zipfile.compress;

/**
 * DEBUG is a compile-time constant false, so branches guarded by it are compiled out.
 */
public final class MagicIndicatorBuildConfig {

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE = "net.lucode.hackware.magicindicator";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final String VERSION_NAME = "";

  public static final int VERSION_CODE = -1;

}
