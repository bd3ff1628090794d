package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted after a finished unzip (1) or zip (2); the main screen may then ask for a rating.
 */
public class ShowPraiseCloseEvent {
    /**
     * Only 1 (unzip) and 2 (zip) have a meaning given here.
     */
    private final int location;

    public ShowPraiseCloseEvent(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }
}
