/*
 * One shared builder whose source call makes a new UploadTask per URL; the chained targetDir and
 * id calls then set that task, not the builder.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

/**
 * Makes UploadTasks: UploadBuilder.getInstance().source(url).targetDir(dir).id(n).
 */
public class UploadBuilder {
    private static final UploadBuilder INSTANCE = new UploadBuilder();

    public static void init(Context context) {
    }

    public static UploadBuilder getInstance() {
        return INSTANCE;
    }

    public UploadTask source(String url) {
        UploadTask task = new UploadTask();
        task.url = url;
        return task;
    }
}
