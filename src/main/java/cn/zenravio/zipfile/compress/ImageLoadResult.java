package cn.zenravio.zipfile.compress;

/**
 * The result callback handed with ImageLoader.displayImage to the image engine.
 */
public interface ImageLoadResult {
}
