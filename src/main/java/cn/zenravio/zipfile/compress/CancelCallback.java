package cn.zenravio.zipfile.compress;

/**
 * Called when the user closes a running task's progress dialog.
 */
public interface CancelCallback {

    /**
     * Handed to the progress dialog along with each progress update.
     */
    void onCancel();
}
