/*
 * Glide encoder that saves a GIF resource by writing the drawable's underlying byte buffer
 * straight to the target file.
 */
package cn.zenravio.zipfile.compress;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

public class GifDrawableEncoder implements EncodeStrategyProvider<GifDrawable> {
    public static final String TAG = "GifEncoder";

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
        // SOURCE tells Glide that the cached data is the original source bytes, which is what
        // encode writes.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(
            @NonNull Resource<GifDrawable> resource, @NonNull File file, @NonNull Options options) {
        GifDrawable drawable = resource.get();
        boolean success = false;
        // A failed write returns false instead of throwing, so the caller sees the encode as
        // unsuccessful.
        try {
            ByteBufferUtil.toFile(drawable.getBuffer(), file);
            success = true;
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
        return success;
    }
}
