/*
 * Gives ComponentRegistrar implementers an empty registerComponents, so subclasses that register
 * no Glide components need not override it.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Registry;

public abstract class AbstractRegistrarModule implements ComponentRegistrar {
    @Override
    public void registerComponents(
            @NonNull Context context, @NonNull com.bumptech.glide.Glide glide,
            @NonNull Registry registry) {    }
}
