/*
 * Callback base with empty onStart and onSuccess, leaving failure and progress reporting to
 * subclasses.
 */
package cn.zenravio.zipfile.compress;

public abstract class ProgressCallback<T> extends BaseCallback<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(T t) {

    }

    public abstract void onFailure(String errorMsg);

    public abstract void onProgress(long delay, long speed, boolean done);
}
