package cn.zenravio.zipfile.compress;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import java.io.File;

/**
 * Lets the user pick the app that opens a file: the system's chooser of the apps that view its
 * type (used when the WPS app that FileOpenPop prefers is not installed).
 */
public class FileChooserDialog {
    private final BaseActivity activity;
    private String filePath;

    public FileChooserDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void show() {
        FileOpenUtils.openFile(activity, new File(filePath));
    }
}
