/*
 * Wraps an AlertDialog built from dialog_update, which shows a message with cancel and update
 * buttons. The dialog is built in the constructor, and taps are routed to a
 * BaseHitDialog.OnDialogClickListener: update goes to onConfirm and cancel goes to onCancel.
 * Neither button dismisses, so the caller uses dismiss. setDialogType switches between a mode with
 * no cancel button that cannot be dismissed by back or outside tap (types 4 and 5) and a mode that
 * can (type 3).
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

public class UpdateHitDialog {
    public Context context;
    public String content;
    public TextView contentView;
    public TextView cancelButton;
    public TextView updateButton;
    public BaseHitDialog.OnDialogClickListener clickListener;
    /**
     * Only mirrors the last value passed to setCanceledOnTouchOutside. Nothing in this class reads
     * it back.
     */
    public boolean canceledOnTouchOutside = true;
    public AlertDialog dialog;


    public UpdateHitDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        initViews();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Called from the constructor. It leaves dialog and the three TextViews non-null for the other
     * methods to use.
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        contentView = view.findViewById(R.id.tv_dialog_content);
        cancelButton = view.findViewById(R.id.tv_cancel);
        updateButton = view.findViewById(R.id.tv_update);
        contentView.setText(content);
        // A tap with no listener set does nothing.
        updateButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        //解决白角问题
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Controls whether the back key can close the dialog.
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setContent(String content) {
        // A null or empty string is ignored and the previous message stays.
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Other values, such as 0 or 1, change nothing and keep whatever state earlier calls set.
     */
    public void setDialogType(int type) {
        switch (type) {
            // Types 4 and 5 hide cancel and block back-key and outside-tap dismissal, so the
            // update button or an explicit dismiss is the only way out.
            case 4:
            case 5:
                cancelButton.setVisibility(View.GONE);
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                break;
            // Type 3 undoes the changes made by types 4 and 5.
            case 3:
                cancelButton.setVisibility(View.VISIBLE);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                break;
            default:
                break;
        }
    }


    public void show() {
        dialog.show();
    }


    /**
     * Receives update taps as onConfirm and cancel taps as onCancel.
     */
    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface UpdateClickListener {
        void onConfirm();

        void onCancel();
    }

}
