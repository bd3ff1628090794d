/*
 * Timer task that turns the bytes written into a folder into a percent for the compress wheel.
 * Each run sums the lengths of files directly in outputDir, not in subfolders, and posts a
 * CompressProgressRunnable while the percent is below 100. At 100 or more it closes the wheel and
 * cancels its own timer.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CompressProgressTask extends TimerTask {
    public final File outputDir;
    public final long totalSize;
    public final BaseActivity activity;
    public final String outputPath;
    public final Timer timer;

    public CompressProgressTask(File outputDir, long totalSize, BaseActivity activity, String outputPath, Timer timer) {
        this.outputDir = outputDir;
        this.totalSize = totalSize;
        this.activity = activity;
        this.outputPath = outputPath;
        this.timer = timer;
    }

    @Override
    public void run() {
        File[] files = outputDir.listFiles();
        long filesize = 0;
        if (files != null) {
            for (File file : files) {
                filesize += file.length();
            }
        }
        // With 30 MB written of a 120 MB total, 30 * 100 / 120 gives 25; the multiply is done in
        // long before dividing.
        int progress = totalSize > 0 ? (int) (filesize * 100L / totalSize) : 100;
        if (progress < 100) {
            activity.runOnUiThread(new CompressProgressRunnable(this, progress));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.closeWheelProgressDialog();
                }
            });
            timer.cancel();
        }
    }
}
