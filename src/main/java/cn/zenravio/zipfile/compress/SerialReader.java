/*
 * Combines ElementObject and StreamOpener with a readObject method that may throw IOException.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public interface SerialReader extends ElementObject, StreamOpener {
    ElementObject readObject() throws IOException;
}
