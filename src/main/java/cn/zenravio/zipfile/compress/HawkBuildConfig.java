/*
 * Compile-time constants for a release library build; as static final literals they are inlined
 * into any code that reads them.
 */
package cn.zenravio.zipfile.compress;

public final class HawkBuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.orhanobut.hawk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String FLAVOR_ALT = "";
  public static final int VERSION_CODE = -1;
  public static final boolean DEBUG = false;

}
