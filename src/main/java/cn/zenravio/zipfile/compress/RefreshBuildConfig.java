/*
 * Compile-time constants for a library release build: debug off, build type release, no flavor,
 * version code 1, version name "1.0".
 */
package cn.zenravio.zipfile.compress;

public final class RefreshBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.scwang.smart.refresh.footer.classics";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
