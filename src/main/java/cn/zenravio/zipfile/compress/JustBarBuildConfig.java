/*
 * Holds fixed build values for one library variant as static final constants: debug is off, the
 * build type is release and the version code is 1, all inlined wherever they are read.
 */
package cn.zenravio.zipfile.compress;

/**
 * Compile-time constants, so code that uses them compiles in their values.
 */
public final class JustBarBuildConfig {
  // Fields from the variant
  public static final boolean DEBUG_ENABLED = false;
  public static final String APPLICATION_ID = "com.irozon.justbar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
