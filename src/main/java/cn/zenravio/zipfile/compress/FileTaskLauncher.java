package cn.zenravio.zipfile.compress;

import android.content.Context;

import java.lang.ref.WeakReference;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;

public class FileTaskLauncher {

    // Reused while it belongs to the same context; held weakly, so a closed screen is not kept alive
    public static WeakReference<FileDetailDialog> helper = new WeakReference<>(null);

    public static void dispatchFile(Context context, FileBean fileBean) {
        // A new dialog is built when none exists or when the cached one was made for a different
        // context object, compared by identity.
        FileDetailDialog dialog = helper.get();
        if (dialog == null || dialog.getContext() != context) {
            dialog = new FileDetailDialog(context);
            helper = new WeakReference<>(dialog);
        }
        dialog.show(fileBean.getName(), fileBean.getPath(), "");
    }
}
