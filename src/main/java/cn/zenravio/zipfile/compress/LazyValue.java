/*
 * Caches the first non-null createValue result under the instance lock; a null result is
 * recomputed on every getValue call.
 */
package cn.zenravio.zipfile.compress;

public abstract class LazyValue {

    public abstract LazyResult createValue();

    public synchronized LazyResult getValue() {
        if (cachedValue == null) {
            cachedValue = createValue();
        }
        return cachedValue;
    }

    public LazyResult cachedValue;
}
