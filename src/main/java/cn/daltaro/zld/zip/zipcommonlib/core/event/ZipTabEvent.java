package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the zip tab is brought up on one of its pages: 0 archives, 1 compressed pictures,
 * 2 compressed videos.
 */
public class ZipTabEvent {
    /**
     * Page index within the zip tab, separate from TabEvent's tab index.
     */
    private final int tab;

    public ZipTabEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
