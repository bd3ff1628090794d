/*
 * Draws one bitmap as an animation layer, fetched fresh from the host drawable by the layer
 * model's image id on each call. Bounds and drawing both size the bitmap by the display density
 * scale. Drawing applies the parent alpha and, when a color-filter callback is registered, its
 * current filter through one reused paint.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.model.layer.Layer;

public class ImageLayer extends com.airbnb.lottie.model.layer.BaseLayer {

    @Nullable
    public AnimatedValue<ColorFilter, ColorFilter> colorFilterAnimation;
    public final Paint paint;
    public final Rect srcRect;
    public final Rect dstRect;

    public ImageLayer(AnimationHostDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        Paint paint = new LayerPaint(3);
        this.paint = paint;
        this.srcRect = new Rect();
        this.dstRect = new Rect();
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable PropertyValueCallback<T> callback) {
        super.addValueCallback(property, callback);
        // Only the color-filter property is tracked here; a null callback removes the filter
        // animation.
        if (property == AnimatableProperty.COLOR_FILTER) {
            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new CallbackValueAnimation<>(callback);
            }
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // With a bitmap present, the parent's bounds are replaced by the density-scaled bitmap
            // size mapped through boundsMatrix; without one, the superclass result stays.
            outBounds.set(0.0f, 0.0f, bitmap.getWidth() * DisplayUtils.getDensityScale(),
                    bitmap.getHeight() * DisplayUtils.getDensityScale());
            this.boundsMatrix.mapRect(outBounds);
        }
    }

    @Override
    public void drawLayer(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Bitmap bitmap = getBitmap();
        // Missing or recycled bitmaps are skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            float scale = DisplayUtils.getDensityScale();
            this.paint.setAlpha(parentAlpha);
            AnimatedValue<ColorFilter, ColorFilter> filterAnimation = this.colorFilterAnimation;
            if (filterAnimation != null) {
                this.paint.setColorFilter(filterAnimation.getValue());
            }
            // save/restore limits the parent matrix to this draw.
            canvas.save();
            canvas.concat(parentMatrix);
            this.srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The destination size is truncated to whole pixels, e.g. 101 px at scale 1.5 gives
            // 151.
            this.dstRect.set(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
            canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, this.paint);
            canvas.restore();
        }
    }

    @Nullable
    public final Bitmap getBitmap() {
        String imageId = layerModel.OooOO0O();
        // May return null, which both callers check.
        return lottieDrawable.getImageBitmap(imageId);
    }
}
