/*
 * Declares an int-keyed, type-checked object cache with a default capacity of 65,536, trimming and
 * clearing.
 */
package cn.zenravio.zipfile.compress;

public interface ObjectCache {

    public static final int DEFAULT_CAPACITY = 64 * 1024;

    void trimToSize(int newSize);

    void clear();

    <T> T getCached(int key, Class<T> expected);

    <T> T getCachedOrNull(int key, Class<T> expected);

    @Deprecated
    <T> void putTyped(T pd, Class<T> expected);

    <T> void put(T pd);
}
