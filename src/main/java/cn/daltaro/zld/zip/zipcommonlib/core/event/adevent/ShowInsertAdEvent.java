/*
 * Pairs the BaseActivity that asked for an insert ad with its location code; both can be replaced
 * through setters. The event holds the Activity reference itself, so that screen stays reachable
 * as long as the event does.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

public class ShowInsertAdEvent {
    private BaseActivity activity;

    public ShowInsertAdEvent(BaseActivity activity, int adLocation) {
        this.activity = activity;
        this.adLocation = adLocation;
    }

    private int adLocation;

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public int getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(int adLocation) {
        this.adLocation = adLocation;
    }

}
