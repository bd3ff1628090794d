/*
 * Mutable message that pairs a scan state with a progress number. Both setters return the same
 * object, so a caller can set both in one chained expression.
 */
package cn.misatix.data.recover.core.recover.entity;

public class ImageScan {
    public ImageScanState scanState;
    public int progress;

    /**
     * These are the phases and user actions a scan message can report; this class gives them no
     * order or transitions.
     */
    public enum ImageScanState{
        START_SCAN,SCANNING, CHANGE, STOP,ADD_DATA, END_SCAN,CHECK,CANCEL,CLICK
    }

    public ImageScanState getScanState() {
        return this.scanState;
    }
    public int getProgress() {
        return this.progress;
    }
    /**
     * Changes this instance in place and returns it, so a chained call edits the same object
     * rather than a copy.
     */
    public ImageScan setScanState(ImageScanState imageScanState) {
        this.scanState = imageScanState;
        return this;
    }
    public ImageScan setProgress(int progress) {
        this.progress = progress;
        return this;
    }
    @Override
    public String toString() {
        return "ImageScan{imageScanState=" + this.scanState + "p:" + this.progress + "}";
    }
}
