// Stands in for MagicIndicator 1.7's LinePagerIndicator: a rounded line under the selected tab title
// that slides to the next title while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import cn.zenravio.zipfile.compress.PageChangeListener;

/**
 * Slides a line between the current and the next title's bounds by the offset it is given, moving
 * the left edge by the start interpolator and the right edge by the end interpolator. The line
 * sits at the bottom of the view. Nothing is drawn until onPagesLoaded supplies the bounds.
 */
public class LinePagerIndicator extends View implements PageChangeListener {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text (here: the whole title). */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the fixed lineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private List<PositionData> pages = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (pages.isEmpty()) {
            return;
        }
        if (!colors.isEmpty()) {
            // The colour is that of position alone, wrapping round the list. MagicIndicator
            // instead blends the current and next colours by offset.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        PositionData current = pages.get(Math.min(pages.size() - 1, Math.max(0, position)));
        PositionData next = pages.get(Math.min(pages.size() - 1, Math.max(0, position + 1)));
        float curLeft;
        float curRight;
        float nextLeft;
        float nextRight;
        if (mode == MODE_EXACTLY) {
            curLeft = current.horizontalCenter() - lineWidth / 2;
            curRight = current.horizontalCenter() + lineWidth / 2;
            nextLeft = next.horizontalCenter() - lineWidth / 2;
            nextRight = next.horizontalCenter() + lineWidth / 2;
        } else {
            curLeft = current.mLeft;
            curRight = current.mRight;
            nextLeft = next.mLeft;
            nextRight = next.mRight;
        }
        lineRect.left = curLeft + (nextLeft - curLeft) * startInterpolator.getInterpolation(offset);
        lineRect.right = curRight + (nextRight - curRight) * endInterpolator.getInterpolation(offset);
        lineRect.top = getHeight() - lineHeight;
        lineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int page) {
        onPageScrolled(page, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPagesLoaded(List<PositionData> pages) {
        this.pages = pages;
    }
}
