/*
 * Animates a three-by-three grid of circles whose opacities pulse independently. createAnimation
 * starts nine endlessly repeating animators, each writing one slot of the shared alphas array.
 * draw reads that array in row-major order to paint every circle with its current alpha.
 */
package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zhouyou.recyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class GridPulseIndicatorController  extends BaseIndicatorController {
    public static final int MAX_ALPHA = 255;

    //透明度的范围0-255
    public int[] alphas = new int[]{
            MAX_ALPHA, MAX_ALPHA, MAX_ALPHA,
            MAX_ALPHA, MAX_ALPHA, MAX_ALPHA,
            MAX_ALPHA, MAX_ALPHA, MAX_ALPHA,
    };

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        int[] durations = {960, 930, 1190
                , 1130, 1340, 940
                , 1200, 820, 1190
        };
        int[] delays = {360, 400, 680
                , 410, 710, -150
                , -120, 10, 320
        };


        for (int i = 0; i < 9; i++) {
            // Copied to a final local because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            // Each cycle dips from full opacity to 168 and back, and differing durations and
            // delays keep the nine circles out of step.
            ValueAnimator scaleAnim = ValueAnimator.ofInt(255, 168, 255);
            scaleAnim.setDuration(durations[i]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    alphas[index] = (int) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }

        return animators;

    }


    @Override
    public void draw(Canvas canvas, Paint paint) {

        // For a width of 100: radius (100-16)/6 = 14, diameter 28, centre 50, start 50-28-4 = 18,
        // which gives circle centres at 18, 50 and 82 on each axis.
        float radius = (getWidth() - 8 - 8) / 6.0F;
        float centerX = getWidth() / 2;
        // The vertical centre also comes from the width, so the grid is centred vertically only
        // when height equals width.
        float centerY = getWidth() / 2;
        float width = radius * 2;
        float padding = 4;
        float startX = centerX - width - padding;
        float startY = centerY - width - padding;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();
                canvas.translate(startX + j * width + j * padding, startY + i * width + i * padding);
                paint.setAlpha(alphas[i * 3 + j]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }
}
