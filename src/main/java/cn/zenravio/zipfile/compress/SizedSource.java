/*
 * Declares a source giving next-value reads plus available and length counts, all as ints.
 */
package cn.zenravio.zipfile.compress;

public interface SizedSource {
  int readNext();
  int available();
  int length();
}
