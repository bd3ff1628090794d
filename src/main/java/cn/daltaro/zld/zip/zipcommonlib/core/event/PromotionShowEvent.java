package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the promotion dialog closes, with the seconds left on its countdown.
 */
public class PromotionShowEvent {
    /**
     * Counts seconds, not milliseconds, and has no setter after construction.
     */
    private int time;

    public PromotionShowEvent(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}
