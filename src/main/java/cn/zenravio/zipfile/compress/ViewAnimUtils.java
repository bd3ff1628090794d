package cn.zenravio.zipfile.compress;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Draws the eye to a view, e.g. the agreement box that must be ticked before signing in.
 */
public class ViewAnimUtils {

    /** Shakes the view sideways a few times. */
    public static void shake(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 10 * view.getResources().getDisplayMetrics().density, 0, 0);
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
