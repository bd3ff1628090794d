/*
 * Supplies a map of attribute names to integer values, or null.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

public interface SkinAttrsProvider {
    @Nullable
    SimpleArrayMap<String, Integer> getDefaultSkinAttrs();
}
