/*
 * Boxes a primitive short through Java autoboxing, which calls Short.valueOf.
 */
package cn.zenravio.zipfile.compress;

public class Shorts {
    public static Short box(short s) {
        return s;
    }
}
