package cn.zenravio.zipfile.compress;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils2 {


    public static void setTint(ImageView imageView, int color){
        imageView.setColorFilter(color);
    }

    public static void animateTint(final ImageView view, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        // ArgbEvaluator interpolates each colour channel, and the filter is reapplied on every
        // frame.
        colorAnimation.addUpdateListener(animation -> view.setColorFilter((int) animation.getAnimatedValue()));
        colorAnimation.setDuration(150);
        colorAnimation.start();
    }

    public static void hide(View v) {
        // Only VISIBLE views are hidden; INVISIBLE ones are left as they are.
        if (v != null && v.getVisibility() == View.VISIBLE) v.setVisibility(View.GONE);
    }

    public static void show(View v) {
        // Only GONE views are shown; INVISIBLE ones stay invisible.
        if (v != null && v.getVisibility() == View.GONE) v.setVisibility(View.VISIBLE);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // ColorStateList uses the first matching state set, so the empty default set must come
        // last.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_focused},
                new int[] { android.R.attr.state_activated},
                new int[] { }
        };
        int[] colors = new int[] {
                pressed,
                pressed,
                pressed,
                normal
        };
        return new ColorStateList(states, colors);
    }

    /**
     * RippleDrawable exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static RippleDrawable createRippleDrawable(int normal, int pressed) {
        ColorStateList list = createColorStateList(normal, pressed);
        return new RippleDrawable(list, new ColorDrawable(normal), null);
    }

    public static void animateTranslationY(View view, float endTranslation) {
        view.animate().translationY(endTranslation).setDuration(150).start();
    }
}
