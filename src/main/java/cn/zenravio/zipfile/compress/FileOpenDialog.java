package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells that an archive could not be opened: the title says why, the message names the file.
 */
public class FileOpenDialog {
    private final AlertDialog dialog;

    public FileOpenDialog(Context context) {
        // The empty message makes the dialog build its message view, so setFilePath can still fill
        // it after create(). The button has no listener, so it only dismisses.
        dialog = new AlertDialog.Builder(context)
                .setTitle("文件打开失败")
                .setMessage("")
                .setPositiveButton("我知道了", null)
                .create();
    }

    /**
     * Call before show(); both setters change the dialog that was built once in the constructor.
     */
    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setFilePath(String filePath) {
        dialog.setMessage(filePath);
    }

    public void show() {
        dialog.show();
    }
}
