/*
 * Makes a dictionary that shares another's map but refuses changes made through itself.
 */
package cn.zenravio.zipfile.compress;

import java.util.Collections;

/**
 * A read-only view of a dictionary
 */
public final class ReadOnlyView extends PdfDictionary {
    public ReadOnlyView(final PdfDictionary dictionary) {
        // unmodifiableMap wraps without copying, so later edits to the original dictionary's map
        // show through.
        map = Collections.unmodifiableMap(dictionary.map);
    }

    @Override
    public void setFlag(final boolean flag) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void replaceAll(final PdfDictionary dictionary) {
        throw new UnsupportedOperationException();
    }
}
