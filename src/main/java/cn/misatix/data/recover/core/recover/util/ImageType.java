package cn.misatix.data.recover.core.recover.util;

/**
 * Whether a found image is a whole file (IMAGE) or one embedded in a cache file (IMAGECACHE).
 */
public enum ImageType {
    /**
     * UNKNOWN covers a found image that is neither kind.
     */
    IMAGE, IMAGECACHE, UNKNOWN
}
