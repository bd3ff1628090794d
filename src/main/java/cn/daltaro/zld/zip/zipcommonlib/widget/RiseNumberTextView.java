/*
 * Shows an integer that animates from fromNumber to toNumber over duration milliseconds.
 * setNumberRange and setDuration only store values; nothing moves until start builds a
 * ValueAnimator that writes each step into the text.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that counts up (or down) from one value to another when started.
 */
public class RiseNumberTextView extends AppCompatTextView {
    private int fromNumber;
    private int toNumber;
    /**
     * Milliseconds; used when setDuration is not called.
     */
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberRange(int fromNumber, int toNumber) {
        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // Without an earlier setNumberRange both ends are 0, so the text just shows 0.
        ValueAnimator animator = ValueAnimator.ofInt(fromNumber, toNumber);
        animator.setDuration(duration);
        // The text changes only through these updates; before start the view keeps whatever text
        // it had.
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
