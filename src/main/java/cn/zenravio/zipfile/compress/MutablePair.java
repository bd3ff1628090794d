/*
 * Holds two nullable values of one type that can be reassigned in place, either through set or the
 * public fields, and compares and hashes them element by element.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.util.Pair;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MutablePair<T>{
    @Nullable
    public T first;
    @Nullable
    public T second;

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null value.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Pair<?, ?>) {
            Pair<?, ?> p = (Pair<?, ?>) o;
            return objectsEqual(p.first, first) && objectsEqual(p.second, second);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the element hashes, with null counted as 0; a pair whose two elements share a
        // hash code therefore hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
