/*
 * Declares two yes/no checks, one for a Rect and one for any object.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Rect;

public interface RectFilter {
    boolean acceptRect(Rect rect);

    boolean accept(Object object);

}
