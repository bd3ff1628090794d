/*
 * Holds fixed build values for a library: debugging off, its package name and the release build
 * type.
 */
package cn.zenravio.zipfile.compress;

/**
 * Compile-time constants are inlined into callers, so changing them needs callers recompiled.
 */
public final class ByteHookBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BYTEHOOK_PACKAGE = "com.bytedance.android.bytehook";
  public static final String BUILD_TYPE = "release";
}
