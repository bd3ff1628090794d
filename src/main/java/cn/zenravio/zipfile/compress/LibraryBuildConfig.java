/*
 * Compile-time constants for a release library build with DEBUG off, giving its package name,
 * version code and version name.
 */
package cn.zenravio.zipfile.compress;

public final class LibraryBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "github.com.st235.lib_expandablebottombar";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.3.0";
}
