/*
 * Builds the name dialog in code: a title, then a vertical layout holding the label and a
 * single-line input, with confirm and an optional cancel button. Button handlers are attached in
 * showDialog after show and replace the builder's auto-dismiss. From then on, only dismissDialog
 * closes the dialog after a button press.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

/**
 * Asks for a file name before a share or save: a label, the name input and cancel/confirm. The
 * listener decides when to close, so confirm can refuse an empty name and keep the dialog up.
 */
public class ShareDialog {
    private final AlertDialog dialog;
    private final MyXeditText inputView;
    private ShareInputDialogListener listener;

    public ShareDialog(Context context, String title, String label, String cancelText, String confirmText) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels: at a density of 3 this gives 60 px at the sides and 30 px at
        // the top.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        inputView = new MyXeditText(context);
        inputView.setSingleLine();
        content.addView(labelView);
        content.addView(inputView);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setPositiveButton(confirmText, null);
        // A null cancelText leaves the cancel button out.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        dialog = builder.create();
    }

    public MyXeditText getInputView() {
        return inputView;
    }

    public void setOnDialogClickListener(ShareInputDialogListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
        // getButton only returns the button once show has created it, so this has to follow show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // The cancel button is null when the dialog was built without one.
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public interface ShareInputDialogListener {
        void onConfirm();

        void onCancel();
    }
}
