/*
 * Holds a package-name constant and a static package-logging method.
 */
package cn.zenravio.zipfile.compress;

public class Sdk {

    public static final String BOXING_PACKAGE = "com.bilibili.boxing";

    public static void logPackage(String packageName) {
    }
}
