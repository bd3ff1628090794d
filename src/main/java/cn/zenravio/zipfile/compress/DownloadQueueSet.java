/*
 * Collects a batch of download tasks plus shared options and hands them to a dispatcher as one
 * run, either serially or in parallel. Callers pick the tasks with one of the setTasks methods,
 * chain option setters, then call start or startQueue. Options live in boxed fields where null
 * means not set. startQueue copies each set option onto every task before enqueuing it, then
 * passes the target listener and serial flag to DownloadDispatcher.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueueSet {

    /**
     * Listener given to every task and to the dispatcher; the constructor rejects null.
     */
    public TaskListener target;
    public boolean serial;
    public List<DownloadTask2.DownloadListener> listeners;

    public Integer minIntervalUpdate;
    public Integer callbackProgressInterval;
    public Integer autoRetryTimes;

    /**
     * Must be assigned by a setTasks method before start or startQueue, which iterate it without a
     * null check and would throw NullPointerException.
     */
    public DownloadTask2[] tasks;

    public Boolean syncCallback;
    public Boolean autoRetry;
    public Object tag;
    public String path;

    public Boolean forceReDownload;


    public DownloadQueueSet(TaskListener target) {
        if (target == null) throw new IllegalArgumentException("create FileDownloadQueueSet must with valid target!");

        this.target = target;
    }

    public DownloadQueueSet setTasksSerial(final List<DownloadTask2> tasks) {
        this.serial = true;
        // Copies the list into a new array, so later changes to the list do not change the queue.
        this.tasks = new DownloadTask2[tasks.size()];
        tasks.toArray(this.tasks);
        return this;
    }

    public DownloadQueueSet setTasksSerialArray(final DownloadTask2... tasks) {
        this.serial = true;
        // Keeps the varargs array itself rather than a copy.
        this.tasks = tasks;
        return this;
    }

    public DownloadQueueSet setTasksParallel(final DownloadTask2... tasks) {
        this.serial = false;
        this.tasks = tasks;
        return this;
    }

    public DownloadQueueSet setTasksParallelList(final List<DownloadTask2> tasks) {
        this.serial = false;
        this.tasks = new DownloadTask2[tasks.size()];
        tasks.toArray(this.tasks);
        return this;
    }

    public DownloadQueueSet setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public DownloadQueueSet setAutoRetryTimesValue(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public DownloadQueueSet setMinIntervalUpdate(int intervalMillis) {
        this.minIntervalUpdate = intervalMillis;
        return this;
    }

    /**
     * Listeners accumulate in call order and duplicates are kept; each one is added to every task.
     */
    public DownloadQueueSet addListener(final DownloadTask2.DownloadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
        return this;
    }

    public DownloadQueueSet setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadQueueSet setSyncCallback(boolean syncCallback) {
        this.syncCallback = syncCallback;
        return this;
    }

    public DownloadQueueSet setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
        return this;
    }

    public DownloadQueueSet setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadQueueSet setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    /**
     * Only sets minIntervalUpdate to 0; nothing is enqueued until start or startQueue runs.
     */
    public DownloadQueueSet startSerial() {
        return this.setMinIntervalUpdate(0);
    }

    public DownloadQueueSet startParallel() {
        return this.setMinIntervalUpdate(-1);
    }

    public void start() {
        for (final DownloadTask2 task : this.tasks) {
            // Calls reuse on every task first, then runs startQueue over the same array.
            task.reuse();
        }
        this.startQueue();
    }

    public void startQueue() {
        for (final DownloadTask2 task : tasks) {
            task.setListener(this.target);

            // Only options that were set are applied, so a null field leaves the task's own value
            // unchanged.
            if (this.callbackProgressInterval != null) {
                task.setCallbackProgressInterval(this.callbackProgressInterval);
            }

            if (this.syncCallback != null) {
                task.setSyncCallback(this.syncCallback);
            }

            if (this.autoRetry != null) {
                task.setAutoRetry(this.autoRetry);
            }

            if (this.minIntervalUpdate != null) {
                task.setMinIntervalUpdate(this.minIntervalUpdate);
            }

            if (this.autoRetryTimes != null) {
                task.setAutoRetryTimes(this.autoRetryTimes);
            }

            if (this.tag != null) {
                task.setTag(this.tag);
            }

            if (this.listeners != null) {
                for (DownloadTask2.DownloadListener listener : this.listeners) {
                    task.addListener(listener);
                }
            }

            if (this.path != null) {
                task.setPath(this.path, true);
            }

            if (this.forceReDownload != null) {
                task.setForceReDownload(this.forceReDownload);
            }

            // Each task is enqueued only after all its options are applied; the dispatcher is
            // started once after the whole loop, even when the array is empty.
            task.asInQueueTask().enqueue();

        }

        DownloadDispatcher.getImpl().start(this.target, this.serial);
    }
}
