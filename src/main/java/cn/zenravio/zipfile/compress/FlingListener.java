/*
 * Single-method callback taking two Android motion events and x and y velocities, returning a
 * boolean.
 */
package cn.zenravio.zipfile.compress;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
