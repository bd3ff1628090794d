// Stands in for imagezoom's PhotoViewAttacher: makes an ImageView pinch-zoomable (1x to 3x).
package com.liji.imagezoom.widget;

import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoViewAttacher {
    public PhotoViewAttacher(final ImageView imageView) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // This scales the view, where the library's attacher scales the image
                        // matrix.
                        float scale = Math.max(1f, Math.min(3f, imageView.getScaleX() * d.getScaleFactor()));
                        imageView.setScaleX(scale);
                        imageView.setScaleY(scale);
                        return true;
                    }
                });
        imageView.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            return detector.isInProgress();
        });
    }
}
