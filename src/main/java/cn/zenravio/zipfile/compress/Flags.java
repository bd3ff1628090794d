/*
 * Holds two int flag constants, 1 and 2, and an array listing both.
 */
package cn.zenravio.zipfile.compress;

public final class Flags
{
  public static final int FLAG_ONE = 1;
  public static final int FLAG_TWO;
  
  public static final int[] FLAG_VALUES;
  
  static {
    FLAG_TWO = 2;
    FLAG_VALUES = new int[]{ 1, 2 };
  }
  
  public Flags() {}
}
