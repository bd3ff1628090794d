/*
 * Keeps the title, cancel text and listener in fields until show builds the AlertDialog, and
 * builds it only once. Setters called after that also update the live dialog. The buttons get
 * their click handlers in an OnShowListener, which replaces AlertDialog's default auto-dismiss.
 * That keeps the dialog open after a wrong password, so the listener decides when to close it.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.text.InputType;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import cn.daltaro.zld.zip.zipcommonlib.widget.MyXeditText;

/**
 * Asks for an archive's password. Cancel and confirm go to the listener, confirm with the typed
 * text; the dialog stays open until the listener dismisses it. With no listener set, either
 * button just closes it.
 */
public class PasswordDialog {
    private final Context context;
    private String title;
    /**
     * Default negative label; a different value must be set before the first show, or the setter
     * changes the live button.
     */
    private String cancelText = "取消";
    private final MyXeditText editText;
    private PasswordDialogListener listener;
    /**
     * Stays null until the first show, so dismiss does nothing before then.
     */
    private AlertDialog dialog;

    public PasswordDialog(Context context) {
        this.context = context;
        this.title = context.getString(R.string.dialog_title_password);
        this.editText = new MyXeditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public MyXeditText getEditText() {
        return editText;
    }

    public MyXeditText getInputView() {
        return editText;
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /** The archive's name, shown as the title. */
    public void setFileName(String fileName) {
        setTitle(fileName);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(cancelText);
        }
    }

    public void setNegativeText(String text) {
        setCancelText(text);
    }

    /** The archive the password is for, shown by its name; the second value is the caller's tag. */
    public void setData(String filePath, String tag) {
        // Only the last name segment is shown; for "/sdcard/a/b.zip" the title becomes "b.zip".
        // The tag is not stored.
        setTitle(new File(filePath).getName());
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    public void setOnPasswordListener(PasswordDialogListener listener) {
        setListener(listener);
    }

    public void setDialogListener(PasswordDialogListener listener) {
        setListener(listener);
    }

    public void setOnDialogClickListener(PasswordDialogListener listener) {
        setListener(listener);
    }

    public void show() {
        // Later calls reuse the same dialog and edit text, so text typed earlier is still there
        // unless the caller clears it.
        if (dialog == null) {
            LinearLayout content = new LinearLayout(context);
            // 20 dp converted to pixels: at density 2.0 the sides get 40 px and the top 20 px.
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            content.setPadding(pad, pad / 2, pad, 0);
            content.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(content)
                    .setNegativeButton(cancelText, null)
                    .setPositiveButton("确定", null)
                    .create();
            // Buttons only exist once the dialog is shown, so the handlers are attached here.
            dialog.setOnShowListener(d -> {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onCancel();
                    } else {
                        dismiss();
                    }
                });
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener != null) {
                        // Passes whatever was typed, including an empty string; checking the
                        // password is up to the listener.
                        listener.onConfirm(editText.getText().toString());
                    } else {
                        dismiss();
                    }
                });
            });
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public interface PasswordDialogListener {
        void onCancel();

        void onConfirm(String password);
    }

    /**
     * Alias types for the same two callbacks; any of the setListener variants accepts them.
     */
    public interface OnPasswordListener extends PasswordDialogListener {
    }

    public interface OnDialogClickListener extends PasswordDialogListener {
    }
}
