/*
 * Declares an empty class with no fields or methods.
 */
package cn.zenravio.zipfile.compress;

public class EmptyHolder2 {
}
