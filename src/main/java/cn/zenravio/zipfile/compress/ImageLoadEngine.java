/*
 * Two image-loading entry points: a plain load at a given size, and one that also reports through
 * an ImageLoadResult. Both need a non-null view and url.
 */
package cn.zenravio.zipfile.compress;

import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * The image engine that ImageLoader hands its loads to.
 */
public interface ImageLoadEngine {

    void loadImage(@NonNull ImageView imageView, @NonNull String url, int imageWidth, int imageHeight);

    void loadImageWithResult(@NonNull ImageView imageView, @NonNull String url, int originWidth,
                             int originHeight, ImageLoadResult imageLoadResult);
}
