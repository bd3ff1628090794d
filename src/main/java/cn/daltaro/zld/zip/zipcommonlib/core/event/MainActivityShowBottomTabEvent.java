/*
 * Carries one flag for showing the bottom tab; the constructor always overwrites the false
 * default.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class MainActivityShowBottomTabEvent {
    public MainActivityShowBottomTabEvent(boolean isShowBottomTab) {
        this.isShowBottomTab = isShowBottomTab;
    }

    public boolean isShowBottomTab =false;
}
