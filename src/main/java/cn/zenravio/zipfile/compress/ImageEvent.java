package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * Posted on the event bus when a found image is deleted from its preview, so the scan list drops
 * it too.
 */
public class ImageEvent {
    /**
     * Fixed at construction; receivers get the same ImageInfo reference that was posted.
     */
    private final ImageInfo imageInfo;

    public ImageEvent(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
