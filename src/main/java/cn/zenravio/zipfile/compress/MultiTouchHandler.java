/*
 * Tracks which pointer of a multi-touch gesture is active, so that reported coordinates come from
 * that pointer, then passes every event on to BaseGestureDetector. onTouchEvent updates
 * activePointerId on down, pointer-up, and up or cancel, then recomputes activePointerIndex.
 * getActiveX and getActiveY read coordinates through that index.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiTouchHandler extends BaseGestureDetector {

	// The active pointer is the one whose coordinates are reported.
	public static final int INVALID_POINTER_ID = -1;
	public int activePointerId = INVALID_POINTER_ID;
	public int activePointerIndex = 0;

	public MultiTouchHandler(Context context) {
		super(context);
	}

	@Override
	public float getActiveX(MotionEvent event) {

		try {
			// If the stored index does not fit this event and the call throws, the primary
			// pointer's coordinate is returned instead.
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	public float getActiveY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			activePointerId = ev.getPointerId(0);
			break;

		case MotionEvent.ACTION_POINTER_UP:

			final int pointerIndex = PointerCompat.getPointerIndex(ev.getAction());
			final int pointerId = ev.getPointerId(pointerIndex);
			// When the active pointer lifts, a remaining pointer takes over, and lastTouchX and
			// lastTouchY are reset to its position.
			if (pointerId == activePointerId) {
				// Index 0 is replaced by 1, and any other index by 0.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = ev.getPointerId(newPointerIndex);
				lastTouchX = ev.getX(newPointerIndex);
				lastTouchY = ev.getY(newPointerIndex);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			activePointerId = INVALID_POINTER_ID;
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		// With no active pointer, id 0 is looked up; findPointerIndex returns -1 if the event
		// lacks that id, and the getters then fall back.
		activePointerIndex = ev.findPointerIndex(
				activePointerId != INVALID_POINTER_ID ? activePointerId : 0);

		return super.onTouchEvent(ev);
	}

}
