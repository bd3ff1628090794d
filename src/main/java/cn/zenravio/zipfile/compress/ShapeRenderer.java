/*
 * Specializes PathRenderer2 for a PdfDictionary. Bounds come from the base class's computeBounds
 * with argument 12, each shape is a PathShape over the given points and function results, and the
 * reported dimension is 6.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;
import android.graphics.RectF;

import com.tom_roush.harmony.awt.geom.AffineTransform;

import java.io.IOException;

public class ShapeRenderer extends PathRenderer2 {
    public ShapeRenderer(PdfDictionary pdfDictionary) {
        super(pdfDictionary);
    }

    @Override
    public RectF getBounds(AffineTransform affineTransform, RenderConfig ececutionContext) throws IOException {
        return computeBounds(affineTransform, ececutionContext, 12);
    }

    @Override
    public TriangleMesh createShape(PointF[] pointArray, float[][] functionResults) {
        return new PathShape(pointArray, functionResults);
    }

    @Override
    public int getDimension() {
        return 6;
    }
}
