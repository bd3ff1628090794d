/*
 * Defines the callbacks for a DownloadTask2's lifecycle. Subclasses must implement onStarted,
 * onError, onProgress, onRetry, onCompleted and onFinished, while the other hooks do nothing by
 * default. isAutoRetry answers false unless overridden.
 */
package cn.zenravio.zipfile.compress;

public abstract class TaskListener {
    public TaskListener() {
    }

    /**
     * The priority argument is neither stored nor read; this constructor only emits a warning
     * naming this listener.
     */
    public TaskListener(int priority) {
        Warnings.warn(this, "not handle priority any more");
    }

    public void onWarn(final DownloadTask2 task, final Throwable cause,
                       final int realBlockCount, final int warnBlockCount) {
    }

    /**
     * Unlike the other hooks, this one may throw any Throwable.
     */
    public void onPending(final DownloadTask2 task) throws Throwable {
    }

    public abstract void onStarted(final DownloadTask2 task);

    public void onConnected(final DownloadTask2 task, final String responseCode,
                            final boolean connectionRetryTriggered, final int blockCount,
                            final int threadCount) {
    }

    public abstract void onError(final DownloadTask2 task, final Throwable cause);

    public abstract void onProgress(final DownloadTask2 task, final int progress, final int max);

    public boolean isAutoRetry() {
        return false;
    }

    public abstract void onRetry(final DownloadTask2 task, final int retryAttempts,
                                 final int maxDownloadAttempts);

    public abstract void onCompleted(final DownloadTask2 task, final int elapsedSeconds,
                                     final int averageSpeedBytesPerSecond);

    public void onCanceled(final DownloadTask2 task) {
    }

    public abstract void onFinished(final DownloadTask2 task);

}
