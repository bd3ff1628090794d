/*
 * Declares one yes-or-no check of a resource id against a non-null theme.
 */
package cn.zenravio.zipfile.compress;

import android.content.res.Resources;

import androidx.annotation.NonNull;

public interface ThemeChecker {
    boolean hasTheme(int resId, @NonNull Resources.Theme theme);
}
