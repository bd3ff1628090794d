/*
 * Starts each of the 17 filler activities through Robolectric and checks that its content view
 * holds exactly one child, the layout it set. It also checks two side effects from starting them:
 * the ad library's application field and ImageLoader's image engine.
 */
package cn.zenravio.zipfile.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import cn.daltaro.zldkj.zldadlibrary.ZldADInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The filler screens derstgxxx/Derstg1..8 and matexxx/Mate1..9: each starts from the
 * manifest and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillerScreensTest {

    @Test
    public void eachFillerScreenStartsAndShowsItsLayout() throws Exception {
        // Cleared first, so the assertSame below proves that starting a screen set it.
        ZldADInitializer.sApplication = null;
        for (int i = 1; i <= 17; i++) {
            // i from 1 to 8 picks Derstg1..8; i from 9 to 17 picks Mate1..9, because Mate's number
            // is i minus 8.
            String name = i <= 8 ? "derstgxxx.Derstg" + i : "matexxx.Mate" + (i - 8);
            Class<? extends Activity> screen = Class.forName("cn.zenravio.zipfile.compress." + name + "Activity")
                    .asSubclass(Activity.class);
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            // The screen's name is the failure message, so a missing layout shows which one
            // failed.
            assertEquals(name, 1, content.getChildCount());
        }
        // Derstg1 starts the ad library with the application; Mate8 sets the image engine
        assertSame(RuntimeEnvironment.getApplication(), ZldADInitializer.sApplication);
        assertNotNull(ImageLoader.getInstance().getImageEngine());
    }
}
