package cn.zenravio.zipfile.compress;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A {@link CanvasLayer} that can draw its content on a {@link Canvas} using a transform matrix.
 */
public interface MatrixOverlay extends CanvasLayer {

    /**
     * @param src the rect to update
     * @param transform the matrix applied to the source
     * @param fullRefresh flag passed along with the update
     */
    void updateRect(RectF src, Matrix transform, boolean fullRefresh);

    /**
     * @param canvas the canvas
     * @param sourceToOutputCanvasMatrix the matrix used for drawing
     * @param alpha the requested opacity
     */
    void drawOn(Canvas canvas, Matrix sourceToOutputCanvasMatrix, int alpha);
}
