package cn.zenravio.zipfile.compress;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Explains the folder grant (Android/data) before the system picker is opened: confirm goes on
 * to the grant, cancel skips it. The dialog is built once and shown again on each request.
 */
public class PermissionHelper {
    private final AlertDialog dialog;

    public PermissionHelper(Activity activity, OnPermissionListener listener) {
        // The listener is captured here, so it must not be null. Either button calls it, and the
        // dialog then closes itself. Back or an outside tap calls neither method.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("授权访问")
                .setMessage("访问 Android/data 目录中的文件需要您授权该目录，是否前往授权？")
                .setPositiveButton("去授权", (d, which) -> listener.onConfirm())
                .setNegativeButton("跳过", (d, which) -> listener.onCancel())
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnPermissionListener {
        void onConfirm();

        void onCancel();
    }
}
