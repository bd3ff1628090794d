package cn.zenravio.zipfile.compress;

/**
 * Progress of UploadManager's tasks; soFar and total are byte counts.
 */
public interface UploadListener {
    void onStart(UploadTask task);

    /**
     * From UploadManager, total is -1 when the response states no length.
     */
    void onProgress(UploadTask task, int soFar, int total);

    void onPause(UploadTask task, int soFar, int total);

    void onResume(UploadTask task, int soFar, int total);

    void onSuccess(UploadTask task);

    void onError(UploadTask task, Throwable e);
}
