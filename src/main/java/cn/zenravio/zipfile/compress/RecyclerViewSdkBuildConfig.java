/*
 * Build-time constants for a bundled RecyclerView library: a release build with debug off and an
 * empty flavor, plus its package name, version name and version code.
 */
package cn.zenravio.zipfile.compress;

public final class RecyclerViewSdkBuildConfig {
  public static final boolean debug = false;

  public static final String libraryPackageName = "com.zhouyou.recyclerviewsdk";

  public static final String buildType = "release";

  public static final String flavor = "";

  public static final String versionName = "1.0.6";

  public static final int versionCode = 4;
}
