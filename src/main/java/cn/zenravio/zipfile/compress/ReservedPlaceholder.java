/*
 * Final class with no fields, methods or constructors declared.
 */
package cn.zenravio.zipfile.compress;

public final class ReservedPlaceholder {

}
