/*
 * Bouncy Castle PreCompInfo holder pairing an array of curve points with an index, which start as
 * null and -1 until the setters fill them.
 */
package cn.zenravio.zipfile.compress;

import org.bouncycastle.math.ec.PreCompInfo;
import org.bouncycastle.math.ec.ECPoint;

public class ItemSelection
  implements PreCompInfo
{
  public ECPoint[] items = null;
  public int index = -1;

  public ECPoint[] getItems()
  {
    return this.items;
  }

  public int getIndex() {
    return this.index;
  }

  public void setItems(ECPoint[] items) {
    this.items = items;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
