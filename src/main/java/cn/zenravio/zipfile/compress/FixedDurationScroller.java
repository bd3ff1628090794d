/*
 * An Android Scroller whose scrolls all run for the single duration stored in its field, whatever
 * duration the caller asks for.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    public int duration = 800;
    public FixedDurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    /**
     * Both overloads pass this.duration on, so neither a caller's duration argument nor the
     * default of the four-argument form has any effect.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
