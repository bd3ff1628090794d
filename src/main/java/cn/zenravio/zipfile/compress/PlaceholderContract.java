/*
 * Declares an empty interface with no members.
 */
package cn.zenravio.zipfile.compress;

public interface PlaceholderContract {
}
