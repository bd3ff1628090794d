package cn.zenravio.zipfile.compress;

import android.content.Intent;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.util.Collections;

/**
 * Hands an archive to the screen that handles it (by class name, e.g. the unzip screen), with
 * the archive as the one path of the "key_unzip_path" list.
 */
public class ZipExtractor {
    private final BaseActivity activity;
    private String zipPath;
    private String className;

    public ZipExtractor(BaseActivity activity) {
        this.activity = activity;
    }

    public void setData(String zipPath, String className) {
        this.zipPath = zipPath;
        this.className = className;
    }

    /**
     * setData must be called first. The receiving screen gets a JSON list that holds one path.
     */
    public void show() {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        intent.putExtra("key_unzip_path", JsonUtils.toJson(Collections.singletonList(zipPath)));
        activity.startActivity(intent);
    }
}
