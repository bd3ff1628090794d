package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Asks the main screen to show a tab: 0 home, 1 unzip, 2 zip, 3 my.
 */
public class TabEvent {
    /**
     * Stored without a check; only 0 to 3 have a meaning given.
     */
    private final int tab;

    public TabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
