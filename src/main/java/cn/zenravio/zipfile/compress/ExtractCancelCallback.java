/*
 * Reacts to the user cancelling the extract progress wheel by opening the confirm dialog with the
 * task's activity, output path and timer.
 */
package cn.zenravio.zipfile.compress;

public class ExtractCancelCallback implements CancelCallback {
    public final ExtractProgressRunnable runnable;

    public ExtractCancelCallback(ExtractProgressRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel() {
        ArchiveManager.startExtractDialog(runnable.task.activity, runnable.task.outputPath, runnable.task.timer);

    }
}
