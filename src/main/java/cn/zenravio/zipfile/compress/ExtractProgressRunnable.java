/*
 * Shows the extract progress wheel at one percent value, posted through runOnUiThread, with a
 * cancel callback that asks for confirmation.
 */
package cn.zenravio.zipfile.compress;

public class ExtractProgressRunnable implements Runnable {
    public final ExtractProgressTask task;
    public final int progress;

    public ExtractProgressRunnable(ExtractProgressTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.activity.showWheelProgressDialog(progress, "正在解压中", true, new ExtractCancelCallback(this));
    }
}
