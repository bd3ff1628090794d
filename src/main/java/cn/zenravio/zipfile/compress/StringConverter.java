/*
 * Single-method contract mapping one string to another.
 */
package cn.zenravio.zipfile.compress;

public interface StringConverter {
    String convert(String str);
}
