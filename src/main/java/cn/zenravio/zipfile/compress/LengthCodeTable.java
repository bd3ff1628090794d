/*
 * A CodeTable whose pair array is created with 28 entries.
 */
package cn.zenravio.zipfile.compress;

public class LengthCodeTable extends CodeTable{

    public LengthCodeTable() {
        pair = new int[28];
    }
}
