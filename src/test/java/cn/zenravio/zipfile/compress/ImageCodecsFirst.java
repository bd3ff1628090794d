package cn.zenravio.zipfile.compress;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's run listener (see the pom): loads the JDK's JPEG codec, which Robolectric's bitmaps
 * write through, before any test, while no other native library is being loaded beside it
 * (loaded later from Glide's cache thread, it has crashed the JVM).
 */
public class ImageCodecsFirst extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // next() makes ImageIO find a JPEG writer now, which loads the codec; it throws if there
        // is none.
        javax.imageio.ImageIO.getImageWritersByFormatName("jpeg").next();
    }
}
