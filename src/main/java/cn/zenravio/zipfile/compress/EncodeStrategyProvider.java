package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;

/**
 * Encoder for ResourceHolder that also reports which Glide EncodeStrategy to use for the given
 * options.
 */
public interface EncodeStrategyProvider<T> extends Encoder<ResourceHolder<T>>
{
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull final EncodeOptions options);
}
