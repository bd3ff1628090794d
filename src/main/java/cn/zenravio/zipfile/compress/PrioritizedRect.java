/*
 * A rectangle with an int priority. intersect, clipTo and transform each return a new instance
 * with the same priority and leave this one unchanged. compareTo orders higher priorities first.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class PrioritizedRect
        implements Comparable<PrioritizedRect> {
    public static final int MAX_PRIORITY = 1000;
    public final RectF bounds;
    public final int priority;

    public PrioritizedRect(@NonNull RectF bounds, int priority) {
        this.bounds = bounds;
        this.priority = priority;
    }

    @NonNull
    public PrioritizedRect intersect(@NonNull RectF rect) {
        RectF intersection = new RectF();
        // The overlap takes the larger left and top and the smaller right and bottom. Disjoint
        // rectangles are not clamped: [0,0,10,10] with [20,0,30,10] gives left 20 and right 10.
        intersection.set(Math.max(rect.left, this.bounds.left), Math.max(rect.top, this.bounds.top),
                Math.min(rect.right, this.bounds.right), Math.min(rect.bottom, this.bounds.bottom));
        return new PrioritizedRect(intersection, this.priority);
    }

    @NonNull
    public PrioritizedRect clipTo(@NonNull Dimensions dimensions) {
        // Clips to the area from (0,0) to (width, height).
        return intersect(new RectF(0.0F, 0.0F, dimensions.width(), dimensions.height()));
    }

    @Override
    public int compareTo(@NonNull PrioritizedRect other) {
        // Negating the comparison sorts in descending order, so priority 5 sorts before 2.
        return -Integer.valueOf(this.priority).compareTo(Integer.valueOf(other.priority));
    }

    @NonNull
    public PrioritizedRect transform(@NonNull PointTransform pointTransform) {
        // The extremes start inverted (-3.4028235E38F is -Float.MAX_VALUE), so the first point
        // sets all four edges.
        RectF result = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -3.4028235E38F, -3.4028235E38F);
        PointF point = new PointF();
        // All four corners are transformed, and the result is their axis-aligned bounding box. For
        // a rotation, this box can be larger than the rectangle.
        point.set(this.bounds.left, this.bounds.top);
        point = pointTransform.apply(point);
        extendBounds(result, point);
        point.set(this.bounds.right, this.bounds.top);
        point = pointTransform.apply(point);
        extendBounds(result, point);
        point.set(this.bounds.right, this.bounds.bottom);
        point = pointTransform.apply(point);
        extendBounds(result, point);
        point.set(this.bounds.left, this.bounds.bottom);
        point = pointTransform.apply(point);
        extendBounds(result, point);
        return new PrioritizedRect(result, this.priority);
    }

    /**
     * Grows rect just enough to contain the point; edges already beyond it stay unchanged.
     */
    public final void extendBounds(@NonNull RectF rect, @NonNull PointF point) {
        rect.left = Math.min(rect.left, point.x);
        rect.top = Math.min(rect.top, point.y);
        rect.right = Math.max(rect.right, point.x);
        rect.bottom = Math.max(rect.bottom, point.y);
    }
}
