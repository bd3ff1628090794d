/*
 * Mutable holder for two fixed sixteen-int blocks, a two-int pair and a position counter; the
 * getters return the live arrays, so callers write into this object's storage directly.
 */
package cn.zenravio.zipfile.compress;

public class IntBlockState
{
  public final int[] firstBlock = new int[16];
  public final int[] secondBlock = new int[16];
  public int[] pair = new int[2];
  public int position;

  public int[] getFirstBlock()
  {
    return this.firstBlock;
  }

  public int[] getPair() {
    return this.pair;
  }

  public int[] getSecondBlock() {
    return this.secondBlock;
  }

  public int getPosition() {
    return this.position;
  }

  public void setPosition(int position) {
    this.position = position;
  }
}
