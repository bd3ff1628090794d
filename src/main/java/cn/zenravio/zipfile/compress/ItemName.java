/*
 * Entry whose name is simply the label inherited from NamedEntry.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

public final class ItemName extends NamedEntry {

    @Override
    @NonNull
    public String getName() {
        return getLabel();
    }
}
