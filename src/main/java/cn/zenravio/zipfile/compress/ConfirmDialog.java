package cn.zenravio.zipfile.compress;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with a cancel and a confirm button; the choice goes to the click listener
 * (onCancel/onConfirm) and a confirm also to the confirm listener.
 */
public class ConfirmDialog {
    private final Context context;
    private final String title;
    /**
     * Not final, so setMessage can change it after construction.
     */
    private String message;
    private final String cancelText;
    private final String confirmText;
    private DialogClickListener clickListener;
    private OnConfirmListener confirmListener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        // Default title and button labels; the message stays empty until setMessage.
        this(context, "提示", "", "取消", "确定");
    }

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void setMessage(String message) {
        this.message = message;
        // Before the first show the text is only stored; after it, the built dialog is updated
        // too.
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void setContent(String content) {
        setMessage(content);
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        this.clickListener = listener;
    }

    public void setListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void show() {
        // Built once on the first show with the title and labels held then. Later shows reuse it,
        // and the listeners are read at click time.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(cancelText, (d, which) -> {
                        // AlertDialog buttons close the dialog themselves, so listeners need not
                        // dismiss it.
                        if (clickListener != null) {
                            clickListener.onCancel();
                        }
                    })
                    .setPositiveButton(confirmText, (d, which) -> {
                        // Confirm calls the click listener first, then the confirm listener; both
                        // may be set.
                        if (clickListener != null) {
                            clickListener.onConfirm();
                        }
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface DialogClickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * No members of its own, so it can be passed wherever a DialogClickListener is expected.
     */
    public interface OnDialogClickListener extends DialogClickListener {
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * No members of its own, so it can be passed wherever an OnConfirmListener is expected.
     */
    public interface ConfirmListener extends OnConfirmListener {
    }
}
