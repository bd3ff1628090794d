/*
 * Builds a hidden platform list type by reflection. The static block looks up
 * android.content.pm.ParceledListSlice and its List constructor once; if either lookup fails, the
 * constructor stays null. createParceledList wraps media items in a new instance and returns null
 * when the constructor is missing or instantiation throws, after printing the stack trace.
 */
package cn.zenravio.zipfile.compress;

import android.media.browse.MediaBrowser;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class ParceledListHelper {

    public static Constructor parceledListConstructor;

    static {
        try {
            Class clazz = Class.forName("android.content.pm.ParceledListSlice");
            parceledListConstructor = clazz.getConstructor(List.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public static Object createParceledList(List<MediaBrowser.MediaItem> items) {

        Object result = null;
        if (parceledListConstructor == null) {
            return result;
        }
        try {
            result = parceledListConstructor.newInstance(items);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return result;
    }
}
