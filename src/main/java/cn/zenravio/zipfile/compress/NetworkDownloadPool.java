/*
 * Download thread pool that keeps a SparseArray of submitted DownloadLaunchRunnable tasks keyed by
 * their id. pruneFinished rebuilds that map with only the tasks whose isAlive is true. The cancel,
 * count, list and resize methods call it before reading, while findTaskId and isRunning check
 * isAlive per entry instead. Most access to the map is synchronized on the pool instance.
 * setMaxThreads swaps in a new executor only while nothing is running.
 */
package cn.zenravio.zipfile.compress;

import android.util.SparseArray;

import com.liulishuo.filedownloader.download.DownloadLaunchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import com.liulishuo.filedownloader.util.FileDownloadExecutors;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

public class NetworkDownloadPool {

    public final String poolName;
    public ThreadPoolExecutor executor;
    /**
     * Counts submissions since the last periodic prune in submit.
     */
    public int taskCounter;

    // 最大线程数
    public int maxThreads;

    // 只保存当前执行任务
    public SparseArray<DownloadLaunchRunnable> runningTasks;


    public NetworkDownloadPool(int maxThreads) {

        this.poolName = "Network";
        runningTasks = new SparseArray<>();
        taskCounter = 0;

        // 创建线程池
        executor = FileDownloadExecutors.newDefaultThreadPool(maxThreads, poolName);
        // The constructor uses the thread count as given; only setMaxThreads passes it through
        // getValidNetworkThreadCount.
        this.maxThreads = maxThreads;
    }

    /**
     * 解引用取消掉任务
     *
     * @param id 任务id
     */
    public void cancelTask(int id) {
        // Pruning first drops finished tasks, so a lookup below sees only live ones or nothing.
        pruneFinished();
        synchronized (this) {
            DownloadLaunchRunnable task = runningTasks.get(id);
            if (task != null) {
                task.pause();
                // ThreadPoolExecutor.remove only takes the task out of the queue if it has not
                // started yet. success is false for a task already running, which is why pause is
                // called before it.
                final boolean success = executor.remove(task);
                if (FileDownloadLog.NEED_LOG) {
                    FileDownloadLog.d(this, "successful cancel %d %B", id, success);
                }
            }
            // The id is removed even when no live task was found, so the map never keeps a stale
            // entry for it.
            runningTasks.remove(id);
        }
    }

    /**
     * @return 当前运行中的任务数
     */
    public synchronized int getRunningCount() {
        pruneFinished();
        return runningTasks.size();
    }

    /**
     * 任务描述注册 并尝试开启任务
     */
    public void submit(final DownloadLaunchRunnable task) {
        // The task is marked pending before it is registered and executed, so it is already in
        // that state once the pool can see it.
        task.pending();
        synchronized (this) {
            runningTasks.put(task.getId(), task);
        }
        executor.execute(task);
        // The map is pruned on every 601st call. The counter increments from 0 to 600, then the
        // next call prunes and resets it to 0, which bounds how many finished tasks pile up
        // between other prunes.
        if (taskCounter >= 600) {
            pruneFinished();
            taskCounter = 0;
        } else {
            taskCounter++;
        }
    }

    /**
     * 清除所有已完成任务，重新生成 runningTasks
     */
    public final synchronized void pruneFinished() {
        // A fresh SparseArray is built and swapped in rather than removing entries in place, so
        // indices are never shifted during the loop.
        final SparseArray<DownloadLaunchRunnable> runningTasks = new SparseArray<>();
        for (int i = 0, size = this.runningTasks.size(); i < size; i++) {
            int id = this.runningTasks.keyAt(i);
            DownloadLaunchRunnable runnable = this.runningTasks.get(id);
            if (runnable != null && runnable.isAlive()) {
                runningTasks.put(id, runnable);
            }

        }
        this.runningTasks = runningTasks;
    }

    /**
     * 返回运行中任务的id列表
     *
     * @return 运行中任务的id列表，没有时为空列表
     */
    public synchronized List<Integer> getRunningIds() {
        // prune running task
        pruneFinished();
        List<Integer> runningIds = new ArrayList<>();
        int size = runningTasks.size();
        for (int i = 0; i < size; i++) {
            // Keys are the task ids set in submit, so this returns the same ids in SparseArray key
            // order.
            runningIds.add(runningTasks.get(runningTasks.keyAt(i)).getId());
        }
        return runningIds;
    }

    /**
     * 根据临时文件路径找到正在执行任务id,未找到返回0
     *
     * @param path      临时文件路径
     * @param excludeId 忽略指定任务id
     * @return 正在执行任务id，找不到时为0
     */
    public synchronized int findTaskId(final String path, int excludeId) {
        if (path == null) {
            return 0;
        }
        int downloadId = 0;
        // SparseArray keeps keys in ascending order, so when several live tasks share the path,
        // the one with the lowest id that is not excluded is returned.
        for (int i = 0, size = runningTasks.size(); i < size; i++) {
            DownloadLaunchRunnable runnable = runningTasks.valueAt(i);
            if (runnable == null || !runnable.isAlive()) {
                continue;
            }
            final boolean isExcluded = runnable.getId() == excludeId;
            if (isExcluded) {
                continue;
            }
            if (path.equals(runnable.getTempFilePath())) {
                downloadId = runnable.getId();
                break;
            }
        }
        return downloadId;
    }

    /**
     * @param downloadId 任务id
     * @return true 任务正在执行中
     */
    public synchronized boolean isRunning(int downloadId) {
        // No prune happens here; liveness is read straight from the stored runnable.
        DownloadLaunchRunnable runnable = runningTasks.get(downloadId);
        return runnable != null && runnable.isAlive();
    }

    /**
     * 修改线程大小
     *
     * @param maxThreads 最大线程数
     * @return true 成功修改线程池大小 ,
     */
    public synchronized boolean setMaxThreads(int maxThreads) {
        if (getRunningCount() > 0) {
            FileDownloadLog.w(this, "Can't change the max network thread count, because the " +
                    " network thread pool isn't in IDLE, please try again after all running tasks are completed or invoking FileDownloader#pauseAll directly.");
            return false;
        }
        // The requested count is first normalised by FileDownloadProperties, and the validated
        // value is what the new pool and the field use.
        maxThreads = FileDownloadProperties.getValidNetworkThreadCount(maxThreads);
        if (FileDownloadLog.NEED_LOG) {
            FileDownloadLog.d(this, "change the max" +
                    " network thread count, from %d to %d", this.maxThreads, maxThreads);
        }
        // 关闭线程池 获取未执行的任务
        List<Runnable> shutdownRunnables = executor.shutdownNow();
        // 重新生成线程池
        executor = FileDownloadExecutors.newDefaultThreadPool(maxThreads, poolName);
        // shutdownNow returns queued tasks that never started. They are not resubmitted, only
        // counted in the warning.
        if (shutdownRunnables.size() > 0) {
            FileDownloadLog.w(this, "recreate the " +
                    "network thread pool and discard %d tasks", shutdownRunnables.size());
        }
        this.maxThreads = maxThreads;
        return true;
    }
}
