/*
 * Shows the compress progress wheel at one percent value, posted through runOnUiThread, with a
 * cancel callback that asks for confirmation.
 */
package cn.zenravio.zipfile.compress;

public class CompressProgressRunnable implements Runnable {
    public final CompressProgressTask task;
    public final int progress;

    public CompressProgressRunnable(CompressProgressTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.activity.showWheelProgressDialog(progress, "正在压缩中", true, new CompressCancelCallback(this));
    }
}
