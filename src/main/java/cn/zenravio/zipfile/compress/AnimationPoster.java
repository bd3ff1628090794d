/*
 * Runs a Runnable on a view's next animation frame through View.postOnAnimation, which needs API
 * level 16.
 */
package cn.zenravio.zipfile.compress;

import android.annotation.TargetApi;
import android.view.View;

public class AnimationPoster {
    public static void post(View view, Runnable runnable) {
        post16(view, runnable);
    }

    @TargetApi(16)
    public static void post16(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
