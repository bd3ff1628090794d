package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import android.app.Activity;

/**
 * Asks for the ads of a scan-list screen to be loaded ahead inside that activity.
 */
public class PreLoadAdEvent {
    /**
     * Holds a strong reference to the activity for as long as the event lives.
     */
    public Activity activity;

    public PreLoadAdEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
