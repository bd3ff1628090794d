/*
 * Observable base for tasks that carry a fixed, possibly null key of type K alongside their
 * emitted values.
 */
package cn.zenravio.zipfile.compress;

import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;

public abstract class KeyedTask<K, T> extends Observable<T> {
    public final K key;

    public KeyedTask(@Nullable K key) {
        this.key = key;
    }

    @Nullable
    public K getKey() {
        return this.key;
    }
}
