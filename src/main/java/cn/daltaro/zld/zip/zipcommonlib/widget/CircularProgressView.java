/*
 * Draws a ring progress indicator: a full background circle and a progress arc sweeping clockwise
 * from 5 degrees past the top. The constructor reads stroke widths, colors, an optional two-color
 * gradient and the starting progress from XML attributes. onMeasure derives square arc bounds from
 * the padded size and the thicker stroke, and onDraw paints into those bounds. The setters update
 * a paint or the progress and call invalidate, while setProgressAnimated steps the progress with a
 * ValueAnimator.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zenravio.zipfile.compress.R;

public class CircularProgressView extends View {

    public Paint backPaint;
    public Paint progPaint;
    public int[] gradientColors;
    public RectF arcRect;
    /**
     * Percent value: onDraw maps 0..100 onto a 0..360 degree sweep, with no clamping here.
     */
    public int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the one- and two-argument constructors, attrs may be null, and then every attribute
        // falls back to the defaults given below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        //new一份背景画笔
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircularProgressView_backWidth, 5.0f));
        backPaint.setColor(typedArray.getColor(R.styleable.CircularProgressView_backColor, Color.LTGRAY));

        //new一份前景画笔
        progPaint = new Paint();
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setAntiAlias(true);
        progPaint.setDither(true);
        progPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircularProgressView_progWidth, 10.0f));
        progPaint.setColor(typedArray.getColor(R.styleable.CircularProgressView_progColor, Color.BLUE));

        //渐变色
        int color1 = typedArray.getColor(R.styleable.CircularProgressView_progStartColor, -1);
        int color2 = typedArray.getColor(R.styleable.CircularProgressView_progFirstColor, -1);
        //如果有-1表示非法值，不启用渐变色
        if (color1 == -1 || color2 == -1) {
            gradientColors = null;
        } else {
            gradientColors = new int[]{color1, color2};
        }

        //进度设置
        progress = typedArray.getInteger(R.styleable.CircularProgressView_progress, 0);

        //recycle
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //去掉padding的实际宽高
        int measuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int measuredHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        //圆环的大小
        int diameter = (measuredWidth > measuredHeight ? measuredHeight : measuredWidth);

        //减去较粗画笔的宽度,保证圆环完整绘制在有效区域内
        diameter -= (backPaint.getStrokeWidth() > progPaint.getStrokeWidth() ? backPaint.getStrokeWidth() : progPaint.getStrokeWidth());

        //计算外接矩形左上角位置
        int left = getPaddingLeft() + (measuredWidth - diameter) / 2;
        int top = getPaddingTop() + (measuredHeight - diameter) / 2;

        //计算圆的外接矩形
        arcRect = new RectF(left, top, left + diameter, top + diameter);

        if (gradientColors != null && gradientColors.length > 1) {
            // 环形渐变
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        canvas.drawArc(arcRect, 0, 360, false, backPaint);
        //进度从顶部偏5度处开始绘制
        canvas.drawArc(arcRect, 275, progress * 360 / 100, false, progPaint);
    }

    public void setBackColor(@ColorRes int color) {
        backPaint.setColor(ContextCompat.getColor(this.getContext(), color));
        invalidate();
    }

    public void setBackWidth(int width) {
        backPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgColor(@ColorRes int color) {
        progPaint.setColor(ContextCompat.getColor(this.getContext(), color));
        //单独设置颜色时需要把Shader设置为null
        progPaint.setShader(null);
        invalidate();
    }

    //渐变色资源
    public void setProgColor(@ColorRes int[] colors) {
        // Arrays with fewer than two entries are ignored and nothing is redrawn. Resource ids are
        // resolved to color ints before the shader is built.
        if (colors != null && colors.length >= 2) {
            gradientColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                gradientColors[i] = ContextCompat.getColor(this.getContext(), colors[i]);
            }
            // getMeasuredWidth is 0 before the first measure pass. onMeasure then rebuilds the
            // shader from gradientColors with the real width.
            progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
            invalidate();
        }
    }

    //渐变色
    public void setGradientColors(@ColorRes int start, @ColorRes int first) {
        gradientColors = new int[]{ContextCompat.getColor(this.getContext(), start), ContextCompat.getColor(this.getContext(), first)};
        progPaint.setShader(new LinearGradient(0, 0, 0, getMeasuredWidth(), gradientColors, null, Shader.TileMode.MIRROR));
        invalidate();
    }


    public void setProgWidth(int width) {
        progPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressAnimated(int progress, long duration) {
        // A zero or negative duration sets the value at once, without animating.
        if (duration <= 0) {
            setProgress(progress);
        } else {
            // Animates from the current progress, and each update writes the value and redraws.
            // OvershootInterpolator carries the value past the target before it settles, so an
            // animation to 100 briefly draws more than a full ring.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(this.progress, progress);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircularProgressView.this.progress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setInterpolator(new OvershootInterpolator());
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }
    }

    public int getProgress() {
        return progress;
    }

}
