/*
 * Holds the texts and a text field from construction, and builds the alert dialog lazily on the
 * first show, reusing it after that. The button handlers are set once the dialog is shown,
 * replacing the default ones so that neither button closes the dialog by itself. Several methods
 * are aliases: the two getters return the same field, and each title setter, show and dismiss
 * variant forwards to one method.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

/**
 * A titled dialog with one text field; cancel and confirm go to the listener. The confirm button
 * leaves the dialog open, so the listener can check the input and dismiss it.
 */
public class InputDialog {
    private final Context context;
    private String title;
    private final String message;
    private final String cancelText;
    private final String confirmText;
    private final MyXeditText editText;
    private InputDialogListener listener;
    private AlertDialog dialog;

    public InputDialog(Context context, String title, String cancelText, String confirmText) {
        this(context, title, null, cancelText, confirmText);
    }

    public InputDialog(Context context, String title, String message, String cancelText, String confirmText) {
        this.context = context;
        this.title = title;
        this.message = message;
        // A null button text falls back to a default label.
        this.cancelText = cancelText == null ? "取消" : cancelText;
        this.confirmText = confirmText == null ? "确定" : confirmText;
        this.editText = new MyXeditText(context);
    }

    public MyXeditText getEditText() {
        return editText;
    }

    public MyXeditText getInputView() {
        return editText;
    }

    /**
     * Before the first show only the field changes and the builder picks it up; after that, the
     * live dialog's title is updated too.
     */
    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setOnDialogClickListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            // Padding in dp is 20 at the sides, 10 on top and none below; at density 2.0 that is
            // 40 px and 20 px.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad / 2, pad, 0);
            content.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(content)
                    .setNegativeButton(cancelText, null)
                    .setPositiveButton(confirmText, null)
                    .create();
            // Both buttons are built with null listeners and then given view click handlers here.
            // With no listener set, a click does nothing and the dialog stays open.
            dialog.setOnShowListener(d -> {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                });
            });
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    /**
     * Does nothing before the first show, since no dialog exists yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface InputDialogListener {
        void onCancel();

        void onConfirm();
    }

    public interface OnDialogClickListener extends InputDialogListener {
    }

    public interface OnInputListener extends InputDialogListener {
    }
}
