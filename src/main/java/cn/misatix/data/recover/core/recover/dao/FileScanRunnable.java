/*
 * Wraps a FileScanDataDao.FileSearchTask so its notifyDone call can be passed to any code that
 * accepts a Runnable.
 */
package cn.misatix.data.recover.core.recover.dao;

public class FileScanRunnable implements Runnable {
    public final FileScanDataDao.FileSearchTask calculateImageRunner;

    public FileScanRunnable(FileScanDataDao.FileSearchTask calculateImageRunner) {
        this.calculateImageRunner = calculateImageRunner;
    }

    @Override
    public final void run() {
        this.calculateImageRunner.notifyDone();
    }
}
