package cn.zenravio.zipfile.compress;

import android.content.Context;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

public class FileTaskLauncher {

    // Reused while it belongs to the same context
    public static FileDetailDialog helper;

    public static void dispatchFile(Context context, FileBean fileBean) {
        // A new dialog is built when none exists or when the cached one was made for a different
        // context object, compared by identity.
        if (helper == null || helper.getContext() != context) {
            helper = new FileDetailDialog(context);
        }
        helper.show(fileBean.getName(), fileBean.getPath(), "");
    }
}
