/*
 * Compile-time constants for a release, non-debug build of a library module. Being static final
 * values, they are inlined wherever they are read.
 */
package cn.zenravio.zipfile.compress;

public final class GpuImageBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.cyberagent.android.gpuimage";
  /**
   * Marked deprecated; holds the same string as APPLICATION_ID.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "jp.co.cyberagent.android.gpuimage";
  public static final String BUILD_TYPE = "release";
  public static final int LIBRARY_VERSION_CODE = 13;
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "2.0.4";
}
