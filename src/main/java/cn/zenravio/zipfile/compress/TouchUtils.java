/*
 * Turns raw touch events on a view into press, swipe and fling callbacks, with one fixed direction
 * per gesture. SwipeGestureListener, installed by attachSwipeListener as the view's touch
 * listener, feeds every event to a VelocityTracker. It then routes down, move and up or cancel to
 * handlers that share the down point, last point, drag state and direction fields. A gesture
 * starts idle, becomes dragging once movement passes the touch slop, and is reset after up or
 * cancel. An UP that arrives while still idle becomes a click or long click on the view.
 */
package cn.zenravio.zipfile.compress;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TouchUtils {

    /**
     * Source-only annotation, discarded at compile time, so it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction2 {
    }

    /**
     * Each direction is its own bit. A gesture holds exactly one of them once dragging starts, and
     * NONE before that.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_UP = 1 << 1;
    public static final int DIRECTION_RIGHT = 1 << 2;
    public static final int DIRECTION_DOWN = 1 << 3;


    /**
     * abstract listener dispatching touch events as needed. mostly focus one(or three):
     * (1) onPress: judge touch target.
     * (2) onSwipe: just like onTouch with ACTION_MOVE
     * (3) onFling: one fast slide, just like onTouch with ACTION_UP and with velocity
     */
    public static abstract class SwipeGestureListener implements View.OnTouchListener {
        public static final int STATE_IDLE = 0;      //no state
        public static final int STATE_DRAGGING = 1;
        public static final int STATE_RESERVED = 2;  //reserved, not used

        public static final int VELOCITY_UNITS = 1000; //velocity in pixels per second

        /**
         * One of the STATE_* values; only IDLE and DRAGGING are ever assigned here.
         */
        public int state;
        public int direction; // swipe direction in one gesture, one of DIRECTION_*

        public VelocityTracker velocityTracker;
        /**
         * Zero until the first onTouch call fills it, and the fling limits, from the
         * ViewConfiguration of the target view's context.
         */
        public int touchSlop;
        public int maxFlingVelocity, minFlingVelocity;

        /**
         * A value of -1 means no gesture is in progress; the constructor and handleUp set it this
         * way.
         */
        public int downX, downY;  //original position when touch down
        public int lastX, lastY;

        /**
         * Starting at -1 means a move that arrives with no prior down reinitialises tracking in
         * handleMove.
         */
        public SwipeGestureListener() {
            resetTracking(-1, -1);
        }

        //for override
        public abstract boolean onPress(View targetView, int x, int y, MotionEvent event);

        public abstract boolean onSwipe(View targetView, int direction,
                                        int x, int y, int lastDeltaX, int lastDeltaY,
                                        int totalDeltaX, int totalDeltaY, MotionEvent event);

        public abstract boolean onFling(View targetView, int direction,
                                        int endX, int endY, int deltaX, int deltaY,
                                        int velocityX, int velocityY, MotionEvent event);

        /**
         * All positions use raw screen coordinates rather than view-relative ones. Tracking is
         * reset before onPress, so the callback sees a fresh idle state.
         */
        public boolean handleDown(View targetView, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            resetTracking(x, y);
            targetView.setPressed(true);

            return onPress(targetView, x, y, event);
        }

        /**
         * Serves both ACTION_UP and ACTION_CANCEL. The returned value is the result of onFling,
         * not of any click performed.
         */
        public boolean handleUp(View targetView, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            int velocityX = 0;
            int velocityY = 0;
            if (velocityTracker != null) {
                // Velocities are capped at maxFlingVelocity, and any axis slower than
                // minFlingVelocity is zeroed. For example, with a minimum of 50, a velocity of 30
                // px/s becomes 0.
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                velocityX = (int) velocityTracker.getXVelocity();
                velocityY = (int) velocityTracker.getYVelocity();
                // The tracker is recycled and nulled, so the next onTouch obtains a fresh one.
                velocityTracker.recycle();
                if (Math.abs(velocityX) < minFlingVelocity) {
                    velocityX = 0;
                }
                if (Math.abs(velocityY) < minFlingVelocity) {
                    velocityY = 0;
                }
                velocityTracker = null;
            }

            targetView.setPressed(false);

            // onFling runs on every up or cancel, even when no drag happened; then direction is
            // DIRECTION_NONE.
            boolean result = onFling(targetView, direction, x, y, x - downX, y - downY, velocityX, velocityY, event);

            // Only a real UP, not CANCEL, while still idle counts as a tap. A press of 1000 ms or
            // less gives performClick, and a longer one, say 1.2 s, gives performLongClick.
            if (event.getAction() == MotionEvent.ACTION_UP && state == STATE_IDLE) {
                //not swipe state, maybe click or longClick
                if (event.getEventTime() - event.getDownTime() <= 1000L) {
                    targetView.performClick();
                } else {
                    targetView.performLongClick();
                }
            }

            // Positions go back to -1, so a stray move before the next down triggers
            // reinitialisation.
            resetTracking(-1, -1);
            return result;
        }

        public boolean handleMove(View targetView, MotionEvent event) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (downX == -1) {  //unexpected state, just reinitialise.
                resetTracking(x, y);
                targetView.setPressed(true);
            }

            // Before dragging, a move within touchSlop on both axes returns without calling
            // onSwipe or updating lastX and lastY. Small moves therefore accumulate against the
            // down point until one passes the slop.
            if (state != STATE_DRAGGING) {
                if (Math.abs(x - lastX) < touchSlop && Math.abs(y - lastY) < touchSlop) {
                    return true;
                }
                //moved beyond touch slop, start dragging
                state = STATE_DRAGGING;

                //judge swipe direction
                if (Math.abs(x - lastX) >= Math.abs(y - lastY)) {
                    // The larger axis decides, and ties go horizontal. A move of (-12, 8) gives
                    // DIRECTION_LEFT, while (5, 20) gives DIRECTION_DOWN. The direction then stays
                    // fixed until the gesture resets.
                    direction = (x - lastX < 0) ? DIRECTION_LEFT : DIRECTION_RIGHT;
                } else {
                    direction = (y - lastY < 0) ? DIRECTION_UP : DIRECTION_DOWN;
                }
            }

            // Passes both the step since the previous event and the total since down; on the first
            // dragging call the two are equal.
            boolean result = onSwipe(targetView, direction, x, y, x - lastX, y - lastY, x - downX, y - downY, event);

            // Updated only after onSwipe, so the next step is measured from this event.
            lastX = x;
            lastY = y;

            return result;
        }

        /**
         * Being final, the constructor's call cannot reach a subclass override. The tracker is
         * cleared rather than recycled, so it keeps collecting.
         */
        public final void resetTracking(int x, int y) {
            downX = x;
            downY = y;
            lastX = x;
            lastY = y;
            state = STATE_IDLE;
            direction = DIRECTION_NONE;
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }

        @Override
        public boolean onTouch(View targetView, MotionEvent event) {
            //component info
            if (touchSlop == 0) {
                touchSlop = ViewConfiguration.get(targetView.getContext()).getScaledTouchSlop();
            }
            if (maxFlingVelocity == 0) {
                maxFlingVelocity = ViewConfiguration.get(targetView.getContext()).getScaledMaximumFlingVelocity();
            }
            if (minFlingVelocity == 0) {
                minFlingVelocity = ViewConfiguration.get(targetView.getContext()).getScaledMinimumFlingVelocity();
            }
            // A new tracker replaces the one handleUp recycled. Every event, the down included, is
            // added before dispatch, so velocity covers the whole gesture.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            //handle action
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return handleDown(targetView, event);
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    return handleUp(targetView, event);
                case MotionEvent.ACTION_MOVE:
                    return handleMove(targetView, event);
                default:
                    return false;
            }
        }
    }

    /**
     * Always throws, so the class serves only as a holder of static members and nested types.
     */
    public TouchUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Does nothing if either argument is null; otherwise it replaces any touch listener already
     * set on the view.
     */
    public static void attachSwipeListener(View targetView, SwipeGestureListener swipeGestureListener) {
        if (targetView == null || swipeGestureListener == null)
            return;
        targetView.setOnTouchListener(swipeGestureListener);
    }

}
