/*
 * Declares operations for loading an image from a URL string into an ImageView, plain or in round,
 * circle or resized form, plus setup through init and cache clearing, each taking a Context.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader4 {
    void init(Context context);
    void loadImage(Context context, String imgUrl, ImageView imageView);
    void loadRoundImage(Context context, String imgUrl, ImageView imageView);
    void loadCircleImage(Context context, String imgUrl, ImageView imageView);
    /**
     * Unlike the other loaders, the view comes before the URL here, followed by the target width
     * and height.
     */
    void loadResizedImage(Context context, ImageView imageView, String imgUrl, int width, int height);
    void clearCache(Context context);

}
