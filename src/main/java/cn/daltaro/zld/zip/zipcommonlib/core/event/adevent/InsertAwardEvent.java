package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Tells receivers that an insert ad at the given location has granted its reward.
 */
public class InsertAwardEvent {

    /**
     * There is no default; every instance gets its value from the constructor.
     */
    private int adLocation;
    public InsertAwardEvent(int adLocation) {
        this.adLocation = adLocation;
    }

    /** The screen that asked for the ad (ShowInsertAdEvent's activity); only it goes on. */
    private Object activity;

    public InsertAwardEvent(int adLocation, Object activity) {
        this.adLocation = adLocation;
        this.activity = activity;
    }

    public Object getActivity() {
        return activity;
    }

    public int getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(int adLocation) {
        this.adLocation = adLocation;
    }
}
