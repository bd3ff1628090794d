/*
 * Build-time constants for the app: a release build with debug off, plus its package name, product
 * flavor, version name and version code.
 */
package cn.zenravio.zipfile.compress;

public final class AppBuildConfig {
  public static final boolean debug = false;

  public static final String packageName = "cn.zenravio.zipfile.compress";

  public static final String buildType = "release";

  public static final String flavor = "YaSuoBaoJieYa";

  public static final String versionName = "4.9.0";

  public static final int versionCode = 490;
}
