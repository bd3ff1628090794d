/*
 * Compile-time constants for a release, non-debug build of a library module. Being static final
 * primitives and strings, their values are inlined wherever they are read.
 */
package cn.zenravio.zipfile.compress;

public final class CameraViewBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.otaliastudios.cameraview";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.6.4";
}
