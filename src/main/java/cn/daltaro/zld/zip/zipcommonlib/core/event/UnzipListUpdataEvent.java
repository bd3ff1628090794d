/*
 * Carries the isFromUnzipFragment flag, set by the constructor and publicly writable afterwards.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.event;

public class UnzipListUpdataEvent {
    public UnzipListUpdataEvent(boolean isFromUnzipFragment) {
        this.isFromUnzipFragment = isFromUnzipFragment;
    }

    public boolean isFromUnzipFragment;
}
