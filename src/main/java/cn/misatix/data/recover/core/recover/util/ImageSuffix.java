package cn.misatix.data.recover.core.recover.util;

/**
 * Image format of a found image: the label shown on the grid and the file suffix a recovered copy
 * gets.
 */
public enum ImageSuffix {
    /**
     * UNKNOWN has an empty suffix, so its copies get no extension.
     */
    JPEG("jpg"), PNG("png"), GIF("gif"), WEBP("webp"), HEIC("heic"), UNKNOWN("");

    private final String suffix;

    ImageSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getFileSuffix() {
        // PNG gives ".png"; UNKNOWN gives "" instead of a lone dot.
        return suffix.isEmpty() ? "" : "." + suffix;
    }
}
