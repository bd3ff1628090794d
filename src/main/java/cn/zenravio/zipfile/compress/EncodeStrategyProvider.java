/*
 * A Glide Encoder of Resource values that also reports, for given Options, which EncodeStrategy
 * applies when caching them.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

public interface EncodeStrategyProvider<T> extends Encoder<Resource<T>>
{
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull final Options options);
}
