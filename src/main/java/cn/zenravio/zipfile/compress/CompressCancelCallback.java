/*
 * Reacts to the user cancelling the compress progress wheel by opening the confirm dialog with the
 * task's activity, output path and timer.
 */
package cn.zenravio.zipfile.compress;

public class CompressCancelCallback implements CancelCallback {
    public final CompressProgressRunnable runnable;

    public CompressCancelCallback(CompressProgressRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onCancel() {
        ArchiveManager.startCompressDialog(runnable.task.activity, runnable.task.outputPath, runnable.task.timer);

    }
}
