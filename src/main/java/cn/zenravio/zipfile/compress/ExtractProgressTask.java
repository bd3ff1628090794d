/*
 * Timer task that compares the size FileUtils3.getTotalSize reports for the output folder with the
 * expected total and updates the extract wheel. Below 100 it posts an ExtractProgressRunnable.
 * Otherwise it shows the wheel without a cancel callback and leaves the timer running;
 * extractSplitArchive cancels it after its command returns.
 */
package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 解压进度定时任务
 */
public class ExtractProgressTask extends TimerTask {
    public final File outputDir;
    public final long totalSize;
    public final BaseActivity activity;
    public final String outputPath;
    public final Timer timer;

    public ExtractProgressTask(File outputDir, long totalSize, BaseActivity activity, String outputPath, Timer timer) {
        this.outputDir = outputDir;
        this.totalSize = totalSize;
        this.activity = activity;
        this.outputPath = outputPath;
        this.timer = timer;
    }

    @Override
    public void run() {
        List<String> tmpList = new ArrayList<>();
        tmpList.add(outputDir.getPath());

        long filesize;
        filesize = FileUtils3.getTotalSize(tmpList);
        // With 45 MB extracted of a 60 MB total the percent is 75; a 60 MB output gives 100, which
        // the else branch passes on as 100 - 99 = 1.
        int progress = (int) (filesize * 100L / totalSize);
        if (progress < 100) {
            activity.runOnUiThread(new ExtractProgressRunnable(this, progress));
        } else {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showWheelProgressDialog(progress - 99, "正在解压中");
                }
            });

        }
    }
}
