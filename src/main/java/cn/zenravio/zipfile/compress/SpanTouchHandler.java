/*
 * Tracks which touchable span in a TextView's text lies under the finger during a touch gesture,
 * and turns a press and release on the same span into a click. findTouchedSpan maps the event
 * position to a character offset. onTouchEvent uses it on DOWN to press and select the span, on
 * MOVE to drop the press once the finger leaves it, and on UP to click. The pressed span is
 * carried between calls only through a weak reference. A widget implementing ISpanTouchFix is told
 * after each event whether a span was hit.
 */
package cn.zenravio.zipfile.compress;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import com.qmuiteam.qmui.link.ITouchableSpan;
import com.qmuiteam.qmui.widget.textview.ISpanTouchFix;

public class SpanTouchHandler {

    /**
     * Set on DOWN over a span and cleared on leaving it, on UP, or on any other action. It is
     * weak, so it does not by itself keep a span alive between events.
     */
    public WeakReference<ITouchableSpan> pressedSpanRef;

    public ITouchableSpan findTouchedSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll, so a tap on scrolled text still finds the right line.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);

        final float xf = x;
        try {
            int offset = layout.getOffsetForHorizontal(line, x);
            // Ensure x is between the line's left and right bounds.
            if (xf < layout.getLineLeft(line) || xf > layout.getLineRight(line)) {
                // An offset of -1 lies before every span, so taps beside a line's text, e.g. in
                // the blank space after a short last line, find no span.
                offset = -1;
            }
            final ITouchableSpan[] link = buffer.getSpans(offset, offset, ITouchableSpan.class);
            // When several spans overlap at the offset, only the first one returned is used.
            return link.length > 0 ? link[0] : null;
        } catch (IndexOutOfBoundsException e) {
            // Sometimes unable to get offset for line, ignore.
            return null;
        }
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ITouchableSpan touchedSpan = findTouchedSpan(widget, buffer, event);
            if (touchedSpan != null) {
                touchedSpan.setPressed(true);
                // Marks the span's range as the selection while it is pressed, and every later
                // branch removes it again.
                Selection.setSelection(buffer, buffer.getSpanStart(touchedSpan), buffer.getSpanEnd(touchedSpan));
                pressedSpanRef = new WeakReference<ITouchableSpan>(touchedSpan);
            }
            if (widget instanceof ISpanTouchFix) {
                ((ISpanTouchFix) widget).setTouchSpanHit(touchedSpan != null);
            }
            // DOWN is consumed only when a span was hit, leaving other touches to the view.
            return touchedSpan != null;
        } else {
            // Check if we are still touching the pressedSpan.
            ITouchableSpan touchedSpan;
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchedSpan = findTouchedSpan(widget, buffer, event);
                ITouchableSpan _pressedSpan = pressedSpanRef != null ? pressedSpanRef.get() : null;
                // Moving onto other text or off any span releases the press and clears the
                // selection. Only DOWN sets the reference, so returning to the span later in the
                // same gesture does not press it again.
                if (_pressedSpan != null && _pressedSpan != touchedSpan) {
                    _pressedSpan.setPressed(false);
                    _pressedSpan = null;
                    pressedSpanRef = null;
                    Selection.removeSelection(buffer);
                }
                if(widget instanceof ISpanTouchFix){
                    ((ISpanTouchFix)widget).setTouchSpanHit(_pressedSpan!=null);
                }
                return _pressedSpan != null;

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean performClick = false;
                // If the press was dropped during MOVE or the span was collected, UP clicks
                // nothing and returns false.
                ITouchableSpan _pressedSpan = pressedSpanRef != null ? pressedSpanRef.get() : null;
                if (_pressedSpan != null) {
                    _pressedSpan.setPressed(false);
                    performClick = event.getAction() == MotionEvent.ACTION_UP;
                    if (performClick) {
                        _pressedSpan.onClick(widget);
                    }
                }
                pressedSpanRef = null;
                Selection.removeSelection(buffer);
                if(widget instanceof ISpanTouchFix){
                    ((ISpanTouchFix)widget).setTouchSpanHit(performClick);
                }
                //必须置为true，即消费掉手势，否则可能自己会触发点击事件
                return performClick;
            }
        }
        // Reached for actions other than DOWN, MOVE and UP, such as CANCEL, where the press is
        // dropped without a click.
        ITouchableSpan _pressedSpan = pressedSpanRef != null ? pressedSpanRef.get() : null;
        if(_pressedSpan!=null){
            _pressedSpan.setPressed(false);
        }
        if(widget instanceof ISpanTouchFix){
            ((ISpanTouchFix)widget).setTouchSpanHit(false);
        }
        pressedSpanRef = null;
        Selection.removeSelection(buffer);
        //非span区域，继续下发事件
        return false;
    }
}
