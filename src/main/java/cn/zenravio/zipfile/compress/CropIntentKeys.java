/*
 * String constants used as keys for extras passed with crop requests: output URI and path, aspect
 * ratio, offsets, image size and custom data.
 */
package cn.zenravio.zipfile.compress;

/**
 * ucrop参数key常量类
 */
public class CropIntentKeys {
    /**
     * Only this key carries a package-qualified prefix; the others are bare names.
     */
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO = "aspectRatio";

    public static final String EXTRA_OFFSET_X = "offsetX";
    public static final String EXTRA_OFFSET_Y = "offsetY";
    public static final String EXTRA_IMAGE_HEIGHT = "imageHeight";
    public static final String EXTRA_IMAGE_WIDTH = "imageWidth";
    public static final String EXTRA_OUTPUT_PATH = "outPutPath";
    public static final String EXTRA_CUSTOM_DATA = "customExtraData";
}
