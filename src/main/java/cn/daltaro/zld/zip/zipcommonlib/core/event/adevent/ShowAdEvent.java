/*
 * Carries an ad location code plus an optional Activity and file type string; four constructors
 * cover each combination, and whichever of activity or fileType is not passed stays null.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

import android.app.Activity;

public class ShowAdEvent {
    /**
     * Every constructor assigns adLocation, so this -1 default never remains after construction.
     */
    private int adLocation = -1;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;
    private String fileType;

    public ShowAdEvent(int adLocation) {
        this.adLocation = adLocation;
    }

    public ShowAdEvent(int adLocation, Activity activity) {
        this.adLocation = adLocation;
        this.activity = activity;
    }

    public ShowAdEvent(int adLocation, String fileType) {
        this.adLocation = adLocation;
        this.fileType = fileType;
    }

    public ShowAdEvent(int adLocation, Activity activity, String fileType) {
        this.adLocation = adLocation;
        this.activity = activity;
        this.fileType = fileType;
    }

    public int getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(int adLocation) {
        this.adLocation = adLocation;
    }

    public String getFileType() {
        return fileType;
    }

    public void setAdLocation(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Ad type codes: 1 for splash, 2 for full screen; this class only declares them and never
     * reads them.
     */
    public static final int AD_TYPE_SP = 1;//开屏
    public static final int AD_TYPE_F_INTER = 2;//全屏

}
