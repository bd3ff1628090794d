/*
 * Draws five vertical bars that pulse in height. createAnimation starts one endless animator per
 * bar. Each animator writes its bar's scale into the shared barScales array and requests a redraw,
 * and draw reads that array to size every bar. The array needs five slots, one per loop index in
 * both methods.
 */
package cn.zenravio.zipfile.compress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zhouyou.recyclerview.progressindicator.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class PulseBarIndicatorController extends BaseIndicatorController {

    // 默认缩放比例
    public static final float DEFAULT_SCALE = 1.0f;

    // 条形图的高度缩放比例
    public float[] barScales = {DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE};

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // 启动延迟时间，用于错开每个条形图的动画开始时间
        long[] delays = {100, 200, 300, 400, 500};

        // 为每个条形图创建动画
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // Each cycle runs from full height down to 40% and back over 1000 ms; the 100 to 500
            // ms start delays make the bars pulse in a wave.
            ValueAnimator animator = ValueAnimator.ofFloat(DEFAULT_SCALE, 0.4f, DEFAULT_SCALE);
            animator.setDuration(1000); // 动画持续时间
            animator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
            animator.setStartDelay(delays[i]); // 设置启动延迟

            // 添加动画更新监听器
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    barScales[index] = (float) animation.getAnimatedValue(); // 更新条形高度比例
                    postInvalidate(); // 触发绘制更新
                }
            });
            animator.start(); // 启动动画
            animators.add(animator);
        }
        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // 计算条形宽度，假设条形之间有间距，总共5个条形，计算间距后取平均宽度
        float barWidth = getWidth() / 11;
        // The width splits into 11 equal units: five bars, four gaps and one unit of margin at
        // each edge.
        float baseY = getHeight() / 2; // 基准线为中线

        // 遍历绘制5个条形
        for (int i = 0; i < 5; i++) {
            // Bar i is centred at (2 + 2i - 0.5) units, so at 1.5 for the first bar and 9.5 for
            // the last.
            canvas.save(); // 保存画布状态
            // 调整每个条形的起始位置，形成中心对称
            canvas.translate((2 + i * 2) * barWidth - barWidth / 2, baseY);
            // Scaling after the translate to the vertical centre shrinks bars toward the middle;
            // at scale 1 a bar covers 80% of the height (±height/2.5), at 0.4 about 32%.
            canvas.scale(1, barScales[i]); // 按比例缩放条形高度

            // 绘制圆角矩形作为条形，尺寸基于当前缩放比例
            canvas.drawRoundRect(new RectF(-barWidth / 2, -getHeight() / 2.5f, barWidth / 2, getHeight() / 2.5f),
                    5f, 5f, paint);
            canvas.restore(); // 恢复画布状态
        }
    }
}
