package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells that compressing failed, with the reason, and one button to close it.
 */
public class FailureDialog {
    private final AlertDialog dialog;

    public FailureDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("压缩失败")
                .setMessage("")
                .setPositiveButton("我知道了", null)
                .create();
    }

    public void setContent(String content) {
        dialog.setMessage(content);
    }

    public void showDialog() {
        dialog.show();
    }
}
