/*
 * Declares an empty final class with no fields or methods.
 */
package cn.zenravio.zipfile.compress;

public final class Placeholder2 {
}
