/*
 * A color filter that tints drawn content with a single color using Porter-Duff SRC_ATOP. The
 * color shows only where the content is opaque, and the content keeps its own alpha.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.ColorInt;

public class SrcAtopColorFilter extends PorterDuffColorFilter {

    public SrcAtopColorFilter(@ColorInt int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
