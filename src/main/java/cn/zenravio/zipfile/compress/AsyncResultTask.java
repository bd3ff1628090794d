/*
 * Carries a result object, an optional listener and an error field for a subclass's execute to
 * work with. Progress goes straight to the listener. dispatchCompletion hands over the result and
 * the error once, then drops both references, so a later call finds no listener and does nothing.
 */
package cn.zenravio.zipfile.compress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public abstract class AsyncResultTask {

    @VisibleForTesting(otherwise = 4)
    public com.otaliastudios.cameraview.PictureResult.Stub result;
    @VisibleForTesting
    public Listener listener;
    /**
     * Stays null unless a subclass sets it before dispatchCompletion, and is passed as the second
     * callback argument.
     */
    public Exception error;

    public interface Listener {
        void onResult(@Nullable com.otaliastudios.cameraview.PictureResult.Stub result, @Nullable Exception exception);
        void onProgress(boolean success);
    }

    public AsyncResultTask(@NonNull com.otaliastudios.cameraview.PictureResult.Stub result, @Nullable Listener listener) {
        this.result = result;
        this.listener = listener;
    }

    public abstract void execute();

    public void notifyProgress(boolean success) {
        if (listener != null) {
            listener.onProgress(success);
        }
    }

    public void dispatchCompletion() {
        if (listener != null) {
            listener.onResult(result, error);
            listener = null;
            result = null;
        }
    }

}
