/*
 * Wraps an ImageScanDataDao.DocumentResultTask so its finishScan call can be passed to any code
 * that accepts a Runnable.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanTaskRunnable implements Runnable {
    public final ImageScanDataDao.DocumentResultTask calculateImageRunner;

    @Override
    public final void run() {
        calculateImageRunner.finishScan();
    }

    public ImageScanTaskRunnable(ImageScanDataDao.DocumentResultTask calculateImageRunner) {
        this.calculateImageRunner = calculateImageRunner;
    }
}
