/*
 * Keeps a message and a confirm listener, and builds and shows a new AlertDialog on each
 * showDialog call; only the confirm button reaches the listener, while cancel just closes the
 * dialog.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A short question with cancel and confirm; confirm is reported to the listener.
 */
public class TipConfirmDialog {
    private final Context context;
    private String content;
    private OnConfirmListener listener;

    public TipConfirmDialog(Context context) {
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The content is read when the dialog is built, so setContent must come first; the listener
     * field is read only when confirm is clicked.
     */
    public void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
