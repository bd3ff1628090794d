package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;

/**
 * What a scan decided about one file: its image format, whether it is a cache file holding
 * embedded images, and whether it passes the scan's filters.
 */
public class ImageFileInfo {
    /**
     * Until set, a file counts as UNKNOWN format, not a cache file and not valid.
     */
    private ImageSuffix suffix = ImageSuffix.UNKNOWN;
    private boolean cache;
    private boolean valid;

    /**
     * setSuffix and setCache return this so they chain. setValid returns nothing, so it ends a
     * chain.
     */
    public ImageFileInfo setSuffix(ImageSuffix suffix) {
        this.suffix = suffix;
        return this;
    }

    public ImageSuffix getSuffix() {
        return suffix;
    }

    public ImageFileInfo setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }
}
