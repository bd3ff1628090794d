/*
 * Draws a grey full ring with a blue arc over it, plus one line of centred text. setProgress takes
 * degrees, not percent, so a caller showing 40% passes 144 and setText("40%") separately. Both
 * setters clamp or clean their input and call invalidate, and onDraw reads only the two stored
 * fields and the view size.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring that fills clockwise from the top by the given number of degrees (0..360), with a
 * text such as "40%" in its middle.
 */
public class ProgressWheel extends View {

    /**
     * The full background circle; barPaint draws the progress arc over it with the same stroke
     * width.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private String text = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled to pixels: at density 3 the 4dp stroke is 12px and the
        // 14dp text is 42px.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(Color.parseColor("#1393FC"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setProgress(int degrees) {
        // Clamped to 0..360: 400 becomes 360 (a full ring) and -10 becomes 0 (no arc).
        progress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // null becomes "", so drawText never receives null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the arc path, so the oval is pulled in by the stroke width to
        // keep the whole ring inside the view.
        float inset = ringPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Drawn first so the progress arc lands on top of it.
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Android measures 0 degrees at three o'clock, so -90 starts the arc at twelve and a
        // positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // ascent is negative and descent positive, so this puts the text's visual middle on the
        // view's middle: height 100, ascent -30, descent 8 gives y = 50 + 11 = 61.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
