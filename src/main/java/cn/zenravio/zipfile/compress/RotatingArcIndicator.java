/*
 * Loading indicator that draws a fixed arc while spinning its target view without end.
 */
package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zhouyou.recyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class RotatingArcIndicator extends BaseIndicatorController{

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // Rotation goes 0 to 180 to 360 degrees over 600 ms and repeats forever; it is started
        // here, before the list is returned.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getTarget(),
                "rotation", 0,180,360);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        animators.add(animator);
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0,0,getWidth(),getHeight());
        // Angles run clockwise from three o'clock: starting at -60 and sweeping 120 ends at +60,
        // an arc centred on the right; useCenter false draws no wedge to the centre.
        canvas.drawArc(rectF,-60, 120,false, paint);
    }
}
