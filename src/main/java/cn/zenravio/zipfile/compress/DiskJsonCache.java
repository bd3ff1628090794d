/*
 * Stores and reads objects on disk by key: a DiskConverter turns values into bytes and back, and
 * an LruDiskCache holds them as entries in a directory. Each method first checks that the disk
 * cache opened, and returns false or null when it did not. IO errors are printed and turned into
 * false or null results instead of being thrown. Expiry is judged from the modification time of
 * the entry's first value file.
 */
package cn.zenravio.zipfile.compress;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public class DiskJsonCache extends BaseDiskCache {

    public DiskConverter converter;
    public LruDiskCache diskCache;

    public DiskJsonCache(DiskConverter converter, File directory, int valueCount, long maxSize) {
        this.converter = CacheUtils.checkNotNull(converter, "diskConverter ==null");
        try {
            // If opening fails, diskCache stays null and every later call returns its empty
            // result.
            diskCache = LruDiskCache.open(directory, valueCount, 1, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean flush() {
        boolean bSuccess = false;
        if (diskCache == null) return bSuccess;
        try {
            diskCache.flush();
            bSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bSuccess;
    }

    @Override
    public boolean containsKey(String key) {
        if (diskCache == null) return false;
        boolean bContain = false;
        try {
            // A key counts as present when the cache yields a snapshot for it.
            bContain = diskCache.get(key) != null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bContain;
    }

    @Override
    public boolean remove(String key) {
        boolean bRemove = false;
        if (diskCache == null) return bRemove;
        try {
            bRemove = diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bRemove;
    }

    @Override
    public <T> T get(Type type, String key) {
        T value = null;
        if (diskCache == null) return value;
        try {
            // Reading goes through an editor for the key; a null editor, for instance while
            // another edit of that key is open, gives null.
            LruDiskCache.Editor snapshot = diskCache.edit(key);
            if (snapshot == null) return value;
            InputStream is = snapshot.newInputStream(0);
            if (is != null) {
                value = converter.load(is, type);
                CacheUtils.close(is);
                // The stream is closed before committing, which releases the entry for later
                // edits.
                snapshot.commit();
            } else {
                snapshot.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public <T> boolean put(String key, T value) {
        boolean saveSuccess = false;
        if (diskCache == null) return saveSuccess;
        try {
            LruDiskCache.Editor editor = diskCache.edit(key);
            if (editor == null) return saveSuccess;
            OutputStream os = editor.newOutputStream(0);
            if (os != null) {
                // The result is the converter's save outcome; the entry is committed even when
                // save reports false.
                saveSuccess = converter.save(os, value);
                CacheUtils.close(os);
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveSuccess;
    }

    @Override
    public boolean isExpired(String key, long existTime) {
        if (diskCache == null) return false;
        // Any negative existTime, such as -1, means entries never expire.
        if (existTime <= -1) {
            return false;
        }
        // Value index 0 of an entry lives in the file named after the key plus ".0".
        File cacheFile = new File(diskCache.getDirectory(), key + ".0");
        return isFileExpired(cacheFile, existTime);
    }

    public final boolean isFileExpired(File file, long existTime) {
        if (!file.exists()) return false;
        // existTime is in seconds: with 60, a file last changed 61000 ms ago is expired and one
        // changed 59000 ms ago is not; a missing file is never expired.
        return System.currentTimeMillis() - file.lastModified() > existTime * 1000;
    }
}
