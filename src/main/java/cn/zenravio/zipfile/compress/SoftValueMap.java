/*
 * Cache storage for FreeMarker that keeps values behind soft references, so the garbage collector
 * can drop them under memory pressure. Each value is wrapped in a SoftEntry that remembers its key
 * and is registered with one shared reference queue. Every public operation first drains that
 * queue and removes the cleared entries, so size and lookups skip values already collected. With a
 * ConcurrentMap the removal only happens while the key still maps to that entry, so a newer value
 * put under the same key survives.
 */
package cn.zenravio.zipfile.compress;

import freemarker.template.utility.UndeclaredThrowableException;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import freemarker.cache.CacheStorageWithGetSize;
import freemarker.cache.ConcurrentCacheStorage;

public class SoftValueMap implements CacheStorageWithGetSize, ConcurrentCacheStorage {

    /**
     * ConcurrentMap.remove(Object, Object), looked up reflectively.
     */
    public static final Method REMOVE_METHOD = lookupRemoveMethod();
    /**
     * Receives SoftEntry objects once the collector has cleared their values.
     */
    public final ReferenceQueue referenceQueue = new ReferenceQueue<>();
    public final Map map;
    public final boolean threadSafe;

    public SoftValueMap() {
        this(new ConcurrentHashMap());
    }

    public SoftValueMap(Map map) {
        this.map = map;
        // Decided once from the map type, and reported by isConcurrent.
        this.threadSafe = map instanceof ConcurrentMap;
    }

    /**
     * @return the method ConcurrentMap.remove(Object, Object) if present
     * on this jre (otherwise null)
     */
    public static Method lookupRemoveMethod() {
        // Null when ConcurrentMap is absent; a present class lacking the method is wrapped as an
        // unchecked error.
        try {
            final Class clConcurrentMap = Class.forName("java.util.concurrent.ConcurrentMap");
            return clConcurrentMap.getMethod("remove", Object.class, Object.class);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    public boolean isConcurrent() {
        return threadSafe;
    }

    public final void expungeStaleEntries() {
        SoftEntry entry;
        while ((entry = (SoftEntry) referenceQueue.poll()) != null) {
            Object key = entry.getKey();
            if (threadSafe) {
                // removes the key only while it is still mapped to this entry
                try {
                    // Called reflectively through REMOVE_METHOD; any reflection failure is
                    // rethrown unchecked.
                    REMOVE_METHOD.invoke(map, key, entry);
                } catch (IllegalAccessException e) {
                    throw new UndeclaredThrowableException(e);
                } catch (InvocationTargetException e) {
                    throw new UndeclaredThrowableException(e);
                }
            } else {
                // Plain maps repeat that check by identity before removing the key.
                if (map.get(key) == entry) {
                    map.remove(key);
                }
            }
        }
    }

    @Override
    public void clear() {
        map.clear();
        // Drains entries queued before the clear; their keys are already gone, so the removals
        // find nothing to drop.
        expungeStaleEntries();
    }

    @Override
    public Object get(Object key) {
        expungeStaleEntries();
        // We get the SoftReference represented by that key
        Reference softRef = (Reference) map.get(key);
        // A key whose value was collected but not yet queued still returns null here.
        return softRef == null ? null : softRef.get();
    }

    @Override
    public int getSize() {
        expungeStaleEntries();
        return map.size();
    }

    @Override
    public void put(Object key, Object value) {
        expungeStaleEntries();
        // Registering with referenceQueue is what lets expungeStaleEntries find this key after
        // collection.
        map.put(key, new SoftEntry(key, value, referenceQueue));
    }

    @Override
    public void remove(Object key) {
        expungeStaleEntries();
        map.remove(key);
    }

    /**
     * A soft reference to the value that also keeps the key, needed to remove the map entry once
     * the value is gone.
     */
    public static final class SoftEntry extends SoftReference {
        public final Object key;

        public SoftEntry(Object key, Object value, ReferenceQueue queue) {
            super(value, queue);
            this.key = key;
        }

        public Object getKey() {
            return key;
        }
    }
}
