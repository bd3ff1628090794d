/*
 * Wraps an ImageScanDataDao.FileResultTask so its finishScan call can be passed to any code that
 * accepts a Runnable.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanRunnable implements Runnable {
    public final ImageScanDataDao.FileResultTask calculateImageRunner;

    @Override
    public final void run() {
        calculateImageRunner.finishScan();
    }

    public ImageScanRunnable(ImageScanDataDao.FileResultTask calculateImageRunner) {
        this.calculateImageRunner = calculateImageRunner;
    }
}
