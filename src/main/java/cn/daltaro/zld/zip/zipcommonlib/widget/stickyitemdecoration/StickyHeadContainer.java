package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the sticky header view (its first child) above a list. StickyItemDecoration tells it which
 * header item is on top (onDataChange, passed on to the data callback once per new position) and
 * how far the next header pushes it up (scrollChild, a negative offset or 0).
 */
public class StickyHeadContainer extends FrameLayout {
    /**
     * MIN_VALUE means nothing seen yet, so the first real value always counts as a change.
     */
    private int lastOffset = Integer.MIN_VALUE;
    private int lastStickyHeadPosition = Integer.MIN_VALUE;
    private DataCallback dataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void scrollChild(int offset) {
        // An unchanged offset skips setTranslationY; the offset is still recorded when there is no
        // child.
        if (lastOffset != offset && getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
        lastOffset = offset;
    }

    public int getChildHeight() {
        View child = getChildAt(0);
        // 0 while there is no header child.
        return child == null ? 0 : child.getHeight();
    }

    public void onDataChange(int stickyHeadPosition) {
        // The callback fires only for a new position; without a callback the position is still
        // recorded, so a callback set later waits for the next change or reset.
        if (dataCallback != null && lastStickyHeadPosition != stickyHeadPosition) {
            dataCallback.onDataChange(stickyHeadPosition);
        }
        lastStickyHeadPosition = stickyHeadPosition;
    }

    /** Forgets the header shown, so the next onDataChange binds it again. */
    public void reset() {
        lastStickyHeadPosition = Integer.MIN_VALUE;
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
