/*
 * Exposes any Java array, primitive ones included, as a read-only List through reflection, boxing
 * each element on get; the view reads the given array itself, not a copy.
 */
package cn.zenravio.zipfile.compress;

import java.lang.reflect.Array;
import java.util.AbstractList;

public class ArrayListView<T> extends AbstractList<T> {

    public final Object array;

    public ArrayListView(Object array) {
        this.array = array;
    }

    @Override
    public T get(int index) {
        return (T) Array.get(this.array, index);
    }

    @Override
    public int size() {
        return Array.getLength(this.array);
    }
}
