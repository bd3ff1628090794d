/*
 * Shows the activity_mate_8 layout and installs an anonymous ImageLoadEngine on the shared
 * ImageLoader instance.
 */
package cn.zenravio.zipfile.compress.matexxx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ImageLoader;
import cn.zenravio.zipfile.compress.ImageLoadResult;
import cn.zenravio.zipfile.compress.ImageLoadEngine;

public class Mate8Activity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_8);
        // The engine is set each time this activity is created, and each call passes a new
        // anonymous instance.
        ImageLoader.getInstance().setImageEngine(new ImageLoadEngine() {
            // Receives the target view, the URL and the requested width and height.
            @Override
            public void loadImage(@NonNull ImageView imageView, @NonNull String url, int imageWidth, int imageHeight) {
            }

            // A variant that also receives the image's original dimensions and an ImageLoadResult
            // object for reporting the outcome.
            @Override
            public void loadImageWithResult(@NonNull ImageView imageView, @NonNull String url, int originWidth,
                                int originHeight, ImageLoadResult imageLoadResult) {
            }
        });
    }
}
