/*
 * Release build constants for a library module; they record only the debug flag, the package and
 * the build type.
 */
package cn.zenravio.zipfile.compress;

/**
 * Compile-time constants: blocks guarded by DEBUG are left out of compiled code.
 */
public final class UnrarBuildConfig
{
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.gstar.unrar.library";
    public static final String BUILD_TYPE = "release";
}
