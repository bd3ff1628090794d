package cn.zenravio.zipfile.compress;

import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;

/**
 * Wraps a DocumentSearchTask so its notifyDone can be posted as a Runnable.
 */
public class DoneCallbackRunnable implements Runnable {
    public final FileScanDataDao.DocumentSearchTask task;

    public DoneCallbackRunnable(FileScanDataDao.DocumentSearchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.notifyDone();
    }
}
