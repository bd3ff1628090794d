package cn.zenravio.zipfile.compress;

import android.view.View;

/**
 * A tap event listener, the event originated from the given view.
 */
public interface ViewTapListener {

    /**
     * A callback to be invoked when the View is tapped with a single
     * tap event.
     *
     * @param view the View that was clicked.
     * @param x    the X of the location of a single tap event.
     * @param y    the y of the location of a single tap event.
     */
    void onViewTap(View view, float x, float y);
}
