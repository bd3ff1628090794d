/*
 * Draws a horizontal divider as either a tinted Drawable or a filled rectangle, pinned to the top
 * or the bottom of a vertical range given at draw time. setHorizontalBounds fixes the left and
 * right edges, and draw does nothing until it has been called. The color comes from attrId,
 * resolved lazily on the first draw after construction or applyTheme, or from a style's stroke
 * color when attrId is 0.
 */
package cn.zenravio.zipfile.compress;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

public class DividerDrawable {
	@Nullable
	public Drawable drawable;
	public int size;
	public boolean startAtTop = false;
	public boolean drawDivider = true;
	public Rect bounds = null;
	public Paint paint = null;
	public int attrId = 0;
	public boolean needsResolve = true;
	public int resolvedColor = 0;

	public DividerDrawable(int size, boolean startAtTop, boolean drawDivider) {
		this(size, startAtTop, drawDivider, 0);
	}

	/**
	 * The color is resolved once per theme, and needsResolve is cleared before it is resolved. The
	 * vertical edges are recomputed on each call: with size 2 and bottom 100 and startAtTop false,
	 * the rectangle spans 98 to 100.
	 */
	public void draw(@NonNull View view, @NonNull Canvas canvas, int top, int bottom) {
		if (bounds == null) {
			return;
		}
		if(attrId != 0 && needsResolve){
			needsResolve = false;
			resolvedColor = ViewUtils.resolveAttrColor(view, attrId);
			setColor(resolvedColor);
		}
		if (startAtTop) {
			bounds.top = top;
			bounds.bottom = top + this.size;
		} else {
			bounds.bottom = bottom;
			bounds.top = bottom - this.size;
		}
		if (drawable != null) {
			drawable.setBounds(bounds);
			drawable.draw(canvas);
		} else {
			canvas.drawRect(bounds, paint);
		}
	}

	/**
	 * Marks an attrId color for re-resolution on the next draw. A style is applied only when no
	 * attrId is set, and its non-zero strokeColorAttr is resolved from the theme in preference to
	 * the literal strokeColor.
	 */
	public void applyTheme(@NonNull ResourceContext ctx, int id, @NonNull Resources.Theme theme,
						   @Nullable LabelStyle style) {
		needsResolve = true;
		if (style != null && this.attrId == 0) {
			int coloId = style.strokeColorAttr;
			setColor(coloId == 0 ? style.strokeColor
					: ColorResolver.resolveColor(theme, coloId));
		}
	}

	public boolean isStartAtTop() {
		return startAtTop;
	}

	public boolean isDrawDivider() {
		return drawDivider;
	}

	@Deprecated
	public void setHorizontalBounds(int left, int size, int padding) {
		if (bounds == null) {
			bounds = new Rect(left, 0, left + size, 0);
		} else {
			bounds.left = left;
			bounds.right = left + size;
		}
		if (attrId == 0) {
			setColor(padding);
		}
	}

	/**
	 * A Drawable gets a tint. Otherwise a fill Paint is created on first use and then reused.
	 */
	public void setColor(int color) {
		if (drawable != null) {
			DrawableCompat.setTint(drawable, color);
		} else {
			if (paint == null) {
				paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(color);
		}
	}

	/**
	 * Forwards pos as left, start as the width and end as the third argument of
	 * setHorizontalBounds.
	 */
	public void setBoundsExtended(int pos, int start, int end, float pad) {
		setHorizontalBounds(pos, start, end);
	}

	public DividerDrawable(int size, boolean startAtTop, boolean drawDivider, int attrId) {
		this.size = size;
		this.startAtTop = startAtTop;
		this.drawDivider = drawDivider;
		this.attrId  = attrId;
	}

	public DividerDrawable(@NonNull Drawable drawable, boolean startAtTop, boolean drawDivider) {
		this(drawable, startAtTop, drawDivider, 0);
	}

	public DividerDrawable(@NonNull Drawable drawable, boolean startAtTop, boolean drawDivider, int idx) {
		this.drawable = drawable;
		// The thickness is taken from the drawable's intrinsic height.
		this.size = drawable.getIntrinsicHeight();
		this.startAtTop = startAtTop;
		this.drawDivider = drawDivider;
		this.attrId = idx;
	}

}
