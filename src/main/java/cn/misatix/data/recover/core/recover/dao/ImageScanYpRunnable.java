/*
 * Wraps an ImageScanDataDao.FileImageTask from ImageScanDataDaoYp so its hideScanning call can be
 * passed to any code that accepts a Runnable.
 */
package cn.misatix.data.recover.core.recover.dao;

public final class ImageScanYpRunnable implements Runnable {
    public final ImageScanDataDaoYp.FileImageTask calculateImageRunner;

    @Override
    public final void run() {
        calculateImageRunner.hideScanning();
    }

    public ImageScanYpRunnable(ImageScanDataDaoYp.FileImageTask calculateImageRunner) {
        this.calculateImageRunner = calculateImageRunner;
    }
}
