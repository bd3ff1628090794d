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

    public int getAdLocation() {
        return adLocation;
    }

    public void setAdLocation(int adLocation) {
        this.adLocation = adLocation;
    }
}
