/*
 * Pairs an ad location code with an Activity; fields are public, and getContext/setContext read
 * and write the Activity field.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import android.app.Activity;

public class InitScanResultAdEvent {
    public InitScanResultAdEvent(int ad_location, Activity activity) {
        this.ad_location = ad_location;
        this.activity = activity;
    }

    /**
     * The -1 default never survives, since the only constructor always assigns this field.
     */
    public int ad_location = -1;

    public int getAdLocation() {
        return ad_location;
    }

    public void setAdLocation(int ad_location) {
        this.ad_location = ad_location;
    }

    public Activity getContext() {
        return activity;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public Activity activity;

}
