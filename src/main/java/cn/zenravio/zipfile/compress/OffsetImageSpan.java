/*
 * Image span that adds horizontal padding and a vertical shift around the drawable it inherits
 * from the middle-aligned image span. leftOffset moves the drawing right, and rightOffset only
 * widens the reported size.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import com.qmuiteam.qmui.span.QMUIAlignMiddleImageSpan;

public class OffsetImageSpan extends QMUIAlignMiddleImageSpan
{
    public int leftOffset=0;
    public int rightOffset=0;
    public int verticalOffset=0;
    public OffsetImageSpan(Drawable b, int verticalAlignment,int leftOffset,int rightOffset) {
        this(b, verticalAlignment,leftOffset,rightOffset,0);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Save and restore keep the translation from leaking into text drawn after the span.
        canvas.save();
        canvas.translate(0, verticalOffset);

        super.draw(canvas, text, start, end, x+leftOffset, top, y, bottom, paint);
        canvas.restore();
    }
    @Override
    public int getSize(Paint paint, CharSequence text,int start, int end,
                       Paint.FontMetricsInt fm) {
        // With padding, super still runs so it can fill fm, but its width is replaced; a 24px
        // drawable with offsets 4 and 6 reports 34.
        if(leftOffset==0&&rightOffset==0)
            return super.getSize(paint, text, start, end, fm);
        super.getSize(paint, text, start, end, fm);
        Drawable d = getDrawable();
        return d.getIntrinsicWidth() + leftOffset+rightOffset;
    }


    /**
     * @param verticalOffset +:down translate,-:up translate
     */
    public OffsetImageSpan(Drawable drawable, int verticalAlignment, int leftOffset, int rightOffset, int verticalOffset) {
        super(drawable, verticalAlignment);
        this.leftOffset=leftOffset;
        this.rightOffset=rightOffset;
        this.verticalOffset=verticalOffset;
    }
}
