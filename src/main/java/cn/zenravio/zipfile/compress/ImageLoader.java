/*
 * Keeps one shared loader whose engine must be installed through setImageEngine before
 * displayImage or loadImage runs. Both methods check for a missing engine and throw
 * IllegalStateException if there is none. Otherwise they pass the view, path and requested size
 * straight to the engine.
 */
package cn.zenravio.zipfile.compress;

import android.widget.ImageView;

import androidx.annotation.NonNull;

public class ImageLoader {

  /**
   * Stays null until setImageEngine runs, and isNotInitialized tests exactly that.
   */
  public ImageLoadEngine imageEngine;
  public static final ImageLoader INSTANCE = new ImageLoader();

  public static ImageLoader getInstance() {
    return INSTANCE;
  }
  public void displayImage(@NonNull ImageView imageView,
                           @NonNull String thumbPath,
                           int rW, int rH,ImageLoadResult imageLoadResult) {
    if (isNotInitialized()) {
      throw new IllegalStateException(
          "init method should be called first");
    }
    // rW and rH pass through unchanged, together with the result callback.
    imageEngine.loadImageWithResult(imageView, thumbPath, rW, rH, imageLoadResult);
  }

  public void loadImage(@NonNull ImageView imageView, @NonNull String imageuri, int rW, int rH) {
    if (isNotInitialized()) {
      throw new IllegalStateException(
          "init method should be called first");
    }
    imageEngine.loadImage(imageView, imageuri, rW, rH);
  }

  public final boolean isNotInitialized() {
    return imageEngine == null;
  }

  public void setImageEngine(@NonNull ImageLoadEngine imageEngine) {
    this.imageEngine = imageEngine;
  }

  public ImageLoadEngine getImageEngine() {
    return imageEngine;
  }

}
