package cn.zenravio.zipfile.compress;

/**
 * An observable source carrying a key that may be null.
 */
public abstract class KeyedTask<K, T> extends ObservableSource<T> {
    public final K key;

    public KeyedTask(@Nullable K key) {
        this.key = key;
    }

    @Nullable
    public K getKey() {
        return this.key;
    }
}
