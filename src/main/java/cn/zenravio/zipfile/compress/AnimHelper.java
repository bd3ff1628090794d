package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The popups' show and dismiss animations. Translations are vertical, in multiples of the popup's
 * own height: 1 is one height below its place, -1 one height above, 0 its place.
 */
public class AnimHelper {
    /**
     * Milliseconds, shared by every animation here, so show and dismiss take equally long.
     */
    public static final int DURATION = 300;

    /**
     * fromY and toY are fractions of the view's own height, and x stays at 0. For example, 1 to 0
     * slides a popup up into place from one height below.
     */
    public static Animation createAnimation(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation translateAnimation(float fromY, float toY) {
        return createAnimation(fromY, toY);
    }

    public static Animation createAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(DURATION);
        return animation;
    }

    /** Slides the view up into place from below. */
    public static Animator createShowAnimator(View view) {
        // The distance is half the screen height in pixels, not the view's height. On a 1920 px
        // tall screen the view starts 960 px lower.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getResources().getDisplayMetrics().heightPixels / 2f, 0f);
        animator.setDuration(DURATION);
        return animator;
    }

    /** Slides the view down out of sight. */
    public static Animator createDismissAnimator(View view) {
        // Ends at the same offset that createShowAnimator starts from.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getResources().getDisplayMetrics().heightPixels / 2f);
        animator.setDuration(DURATION);
        return animator;
    }

    public static Animator createEnterAnimator(View view) {
        return createShowAnimator(view);
    }

    public static Animator createExitAnimator(View view) {
        return createDismissAnimator(view);
    }
}
