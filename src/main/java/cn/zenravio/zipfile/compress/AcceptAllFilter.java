/*
 * A Policy that accepts every entry, shared through one static instance.
 */
package cn.zenravio.zipfile.compress;

public class AcceptAllFilter extends Policy {
    public static final Policy INSTANCE = new AcceptAllFilter();

    @Override
    public boolean accept(String entryName, String doc) {
        return true;
    }
}
