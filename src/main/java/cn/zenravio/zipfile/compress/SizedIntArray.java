/*
 * Subclass of IntBlockState whose constructor sets pair to a new 20-element int array.
 */
package cn.zenravio.zipfile.compress;

public class SizedIntArray
        extends IntBlockState
{
    public SizedIntArray()
    {
        pair = new int[20];
    }
}
