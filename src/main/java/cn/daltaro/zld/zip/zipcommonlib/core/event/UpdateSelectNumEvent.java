package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * The number of files now selected in the import list.
 */
public class UpdateSelectNumEvent {
    /**
     * The whole count now selected, not a change by one; 0 means none.
     */
    private final int num;

    public UpdateSelectNumEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
