package cn.zenravio.zipfile.compress;

import com.luck.picture.lib.config.PictureMimeType;

/**
 * Media kinds as the picker tells them apart by MIME type.
 */
public class MediaPickerConfig {

    /**
     * All three checks go to the picker library, so a MIME type is classed exactly as the picker
     * classes it.
     */
    public static boolean isImage(String mimeType) {
        return PictureMimeType.isHasImage(mimeType);
    }

    public static boolean isVideo(String mimeType) {
        return PictureMimeType.isHasVideo(mimeType);
    }

    public static boolean isAudio(String mimeType) {
        return PictureMimeType.isHasAudio(mimeType);
    }

    /**
     * The picture kinds the picture tools list in the picker: JPEG first, then PNG.
     */
    public static String getImageTypes() {
        // This returns the JPEG MIME type only. The PNG type comes from getImageFilters.
        return PictureMimeType.ofJPEG();
    }

    public static String getImageFilters() {
        return PictureMimeType.ofPNG();
    }
}
