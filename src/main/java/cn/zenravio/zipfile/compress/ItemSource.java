/*
 * Looks up an Item by integer position.
 */
package cn.zenravio.zipfile.compress;

public interface ItemSource {

    Item get(int index);

}
