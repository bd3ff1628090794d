/*
 * Compile-time switches for logging and tracing, both set to off.
 */
package cn.zenravio.zipfile.compress;

public class Config {
    public static final boolean ENABLE_LOGGING = false;

    public static final boolean ENABLE_TRACE = false;
}
