/*
 * Generic loader: load returns a non-null handle for a non-null context, and release is separate.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;

public interface ResourceLoader<T, Y> {
    void release();

    @NonNull
    LoaderHandle<T, Y> load(@NonNull LoaderContext context);
}
