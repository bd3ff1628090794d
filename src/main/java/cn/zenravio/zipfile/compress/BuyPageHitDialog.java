/*
 * Builds a custom AlertDialog once, in the constructor, from dialog_page_hit; setTitle and
 * setContent fill its two text views. Both buttons forward to an optional OnDialogClickListener,
 * but only cancel closes the dialog itself, so the confirm handler decides whether the dialog
 * stays open.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The notice shown on entering the VIP page, with the title and text from the config.
 */
public class BuyPageHitDialog {
    private AlertDialog dialog;
    private TextView tvTitle, tvContent;
    private OnDialogClickListener mOnDialogClickListener;

    public BuyPageHitDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_page_hit, null);
        tvTitle = view.findViewById(R.id.tv_hit_title);
        tvContent = view.findViewById(R.id.tv_hit_content);
        // Confirm leaves the dialog showing; closing it is up to the listener, which can call
        // dismiss.
        view.findViewById(R.id.tv_hit_confirm).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirmClick();
                }
            }
        });
        view.findViewById(R.id.tv_hit_cancel).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // dialog is still null while the constructor runs, but this handler only runs on a
                // click, after the assignment below.
                dialog.dismiss();
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onCancelClick();
                }
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Null is allowed; confirm then does nothing and cancel only closes the dialog.
     */
    public void setmOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDialogClickListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
