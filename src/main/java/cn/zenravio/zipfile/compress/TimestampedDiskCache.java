/*
 * Extends a disk image cache with time-based expiry: a file whose last access is older than a set
 * number of days is deleted when it is looked up. Saves and touch record the current time both as
 * the file's modification time and in a synchronized in-memory map keyed by File. get prefers the
 * map entry, falls back to the file's modification time and seeds the map from it. clear and
 * remove keep the map in step with the files.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

public class TimestampedDiskCache extends BaseDiskCache {

    public final long expiryMillis;
    public final Map<File, Long> lastAccessTimes = Collections.synchronizedMap(
            new HashMap<File, Long>());

    public TimestampedDiskCache(File paramFile, long days) {
        this(paramFile, null, DefaultConfigurationFactory.createFileNameGenerator(), days);
    }

    public TimestampedDiskCache(File paramFile, File paramFile1, long days) {
        this(paramFile, paramFile1, DefaultConfigurationFactory.createFileNameGenerator(), days);
    }

    public TimestampedDiskCache(File paramFile, File paramFile1, FileNameGenerator fileNameGenerator, long days) {
        super(paramFile, paramFile1, fileNameGenerator);
        // Converts days to milliseconds; for example, 7 days gives 7 × 86,400,000 = 604,800,000
        // ms.
        this.expiryMillis = days * 24L * 60L * 60L * 1000L;
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
            throws IOException {
        boolean result = super.save(imageUri, imageStream, listener);
        touch(imageUri);
        return result;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean result = super.save(imageUri, bitmap);
        touch(imageUri);
        return result;
    }

    public final void touch(String imageUri) {
        File deleteFile = getFile(imageUri);
        long currentTime = System.currentTimeMillis();
        deleteFile.setLastModified(currentTime);
        lastAccessTimes.put(deleteFile, currentTime);
    }

    @Override
    public void clear() {
        super.clear();
        lastAccessTimes.clear();
    }

    @Override
    public File get(String imageUri) {
        File image = super.get(imageUri);
        if (image != null && image.exists()) {
            boolean cached = true;
            Long lastAccessTime = lastAccessTimes.get(image);
            if (lastAccessTime == null) {
                cached = false;
                lastAccessTime = image.lastModified();
            }
            // The comparison is strict: with a 1-day limit, a file last touched exactly 86,400,000
            // ms ago is kept, and one a millisecond older is deleted and dropped from the map.
            if (System.currentTimeMillis() - lastAccessTime > expiryMillis) {
                image.delete();
                lastAccessTimes.remove(image);
            } else if (!cached) {
                lastAccessTimes.put(image, lastAccessTime);
            }
        }
        return image;
    }

    @Override
    public boolean remove(String imageUri) {
        // Removes the timing entry together with the file so the map does not keep entries for
        // removed images.
        lastAccessTimes.remove(getFile(imageUri));
        return super.remove(imageUri);
    }
}
