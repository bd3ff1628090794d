package cn.zenravio.zipfile.compress;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

/**
 * Applies theme attribute information to a target.
 */
public interface ThemeAttributeApplier {

    /**
     * @param target The target to set the attributes on
     * @param theme The theme to retrieve the resource from
     * @param idCache A cache for retrieving resources from ids; may be null
     */
    void apply(@NonNull ThemeTarget target, int redId, @NonNull Resources.Theme theme, @Nullable SimpleArrayMap<String, Integer> idCache);
}
