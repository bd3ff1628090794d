package cn.zenravio.zipfile.compress;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CacheUtils {

    public static final String SEPARATOR = "_";
    public static final String SIZE_SEPARATOR = "x";

    /** Compares keys by the part before the last separator */
    public static Comparator<String> sortingComparator() {

        return new Comparator<String>() {
            @Override public int compare(String key1, String key2) {

                String pos1 = key1.substring(0, key1.lastIndexOf(SEPARATOR));
                String pos2 = key2.substring(0, key2.lastIndexOf(SEPARATOR));

                return pos1.compareTo(pos2);
            }
        };
    }

    public static List<String> getKeysWithPrefix(String prefix, BitmapMemoryCache cache) {

        List<String> relatedKeys = new ArrayList<String>();

        for (String k : cache.keys()) {

            if (k.startsWith(prefix)) {

                relatedKeys.add(k);
            }
        }

        return relatedKeys;
    }

    public static List<Bitmap> getBitmapsWithPrefix(String prefix, BitmapMemoryCache cache) {

        List<Bitmap> bitmaps = new ArrayList<Bitmap>();

        for (String k : cache.keys()) {

            if (k.startsWith(prefix)) {

                bitmaps.add(cache.get(k));
            }
        }

        return bitmaps;
    }

    public static String buildKey(String key, ImageSize size) {

        StringBuilder keyBuilder = new StringBuilder(key);
        keyBuilder.append(SEPARATOR).append(size.getWidth()).append(SIZE_SEPARATOR).append(size.getHeight());

        return keyBuilder.toString();
    }

    public static void removeWithPrefix(String prefix, BitmapMemoryCache cache) {

        List<String> relatedKeys = new ArrayList<String>();

        for (String k : cache.keys()) {

            if (k.startsWith(prefix)) {

                relatedKeys.add(k);
            }
        }

        for (String k : relatedKeys) {

            cache.remove(k);
        }
    }

}
