/*
 * An item whose label is its integer code written as lowercase hex, padded to at least four
 * digits.
 */
package cn.zenravio.zipfile.compress;

import java.util.List;
import java.util.Locale;

public class HexCodedItem extends BaseItem {

    public final int code;

    public HexCodedItem(final ItemOwner owner, final String tab, final int item, final int start, final List<Object> links, final int currentFontsize, final int fontsize) {
        // Locale.US fixes the digits; 255 gives "00ff", and 74565 gives "12345", longer than the
        // padding.
        super(owner, tab, String.format(Locale.US, "%04x", item), start, links, currentFontsize, fontsize);
        code = item;
    }

    public int getCode() {
        return code;
    }

}
