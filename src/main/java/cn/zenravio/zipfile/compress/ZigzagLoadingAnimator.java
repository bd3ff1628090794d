/*
 * Drives a two-dot loading indicator: each slot gets an X and a Y animator that loop forever over
 * two seconds at a linear pace, store positions into translateX and translateY at that slot and
 * request a redraw on every frame. Slot 1 runs slot 0's path from the opposite corner. Animators
 * start as they are built, before the list is returned.
 */
package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ZigzagLoadingAnimator extends AnimatorBase {

    @Override
    public List<Animator> createAnimators() {
        List<Animator> list = new ArrayList<>();
        //移动的偏移量
        final float offsetX = getWidth() / 6;
        // The Y margin is also taken from the width; with a width of 120, both offsets are 20,
        // keeping the dots 20 in from the edges.
        final float offsetY = getWidth() / 6;
        for (int i = 0; i < 2; i++) {
            // Copied to a final local so the listener classes below can capture the slot index.
            final int slot = i;
            //x轴位移的属性动画
            ValueAnimator translateXAnim = ValueAnimator.ofFloat(offsetX, getWidth() - offsetX
                    , offsetX, getWidth() - offsetX, offsetX);
            //当i等于1的时候 x轴反向移动
            if (i == 1) {
                translateXAnim = ValueAnimator.ofFloat(getWidth() - offsetX, offsetX,
                        getWidth() - offsetX, offsetX, getWidth() - offsetX);
            }
            //y轴位移的属性动画
            ValueAnimator translateYAnim = ValueAnimator.ofFloat(offsetY, offsetY,
                    getHeight() - offsetY, getHeight() - offsetY, offsetY);
            //当i等于1的时候,y轴反向移动
            if (i == 1) {
                // With X, slot 0 at size 120 visits (20,20), (100,20), (20,100), (100,100),
                // (20,20): top edge, diagonal down, bottom edge, diagonal back, 500 ms per leg;
                // slot 1 traces the same shape starting from (100,100).
                translateYAnim = ValueAnimator.ofFloat(getHeight() - offsetY, getHeight() - offsetY,
                        offsetY, offsetY, getHeight() - offsetY);
            }
            translateXAnim.setDuration(2000);
            translateXAnim.setInterpolator(new LinearInterpolator());
            translateXAnim.setRepeatCount(ValueAnimator.INFINITE);
            translateXAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //赋值x轴的偏移量
                    translateX[slot] = (float) animation.getAnimatedValue();
                    // postInvalidate requests a redraw and may be called off the UI thread.
                    postInvalidate();
                }
            });
            //添加x轴动画属性
            list.add(translateXAnim);
            translateXAnim.start();

            translateYAnim.setDuration(2000);
            translateYAnim.setInterpolator(new LinearInterpolator());
            translateYAnim.setRepeatCount(ValueAnimator.INFINITE);
            translateYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    //赋值y轴的偏移量
                    translateY[slot] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            translateYAnim.start();
            //添加y轴动画属性
            list.add(translateYAnim);
        }
        // Holds four already-running animators: X and Y of slot 0, then of slot 1.
        return list;
    }
}
