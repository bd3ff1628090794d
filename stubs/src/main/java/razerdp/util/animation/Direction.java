// Stands in for BasePopup 2.2.x razerdp.util.animation.Direction: directions as Gravity bit flags.
package razerdp.util.animation;

import android.view.Gravity;

public enum Direction {
    IDLE(Gravity.NO_GRAVITY),
    LEFT(Gravity.LEFT),
    TOP(Gravity.TOP),
    RIGHT(Gravity.RIGHT),
    BOTTOM(Gravity.BOTTOM),
    CENTER(Gravity.CENTER),
    CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL),
    CENTER_VERTICAL(Gravity.CENTER_VERTICAL);

    public final int flag;

    Direction(int flag) {
        this.flag = flag;
    }
}
