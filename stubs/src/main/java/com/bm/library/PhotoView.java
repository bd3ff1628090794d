// Stands in for bm-x PhotoView 1.4 (com.bm.library.PhotoView): an ImageView that can be pinched to
// zoom (1x to 3x) once enable() is called; the zoom is the PhotoView 2.x stand-in's.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomEnabled = false;
    }

    /** Turns pinch zoom on. */
    public void enable() {
        zoomEnabled = true;
    }
}
