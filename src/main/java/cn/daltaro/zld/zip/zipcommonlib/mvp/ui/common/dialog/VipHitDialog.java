/*
 * Wraps an AlertDialog built from dialog_vip_hit, which shows a message, a tappable rl_go_combo
 * area and an iv_close icon. The dialog is built in the constructor. Taps on rl_go_combo go to the
 * listener's onConfirm and taps on iv_close go to onCancel. Neither tap dismisses the dialog.
 * Back-key and outside-tap dismissal are both turned off when it is built, so the dialog closes
 * only through dismiss.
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

public class VipHitDialog {
    public Context context;
    public String content;
    public TextView contentView;
    public BaseHitDialog.OnDialogClickListener clickListener;
    public boolean canceledOnTouchOutside = true;
    public AlertDialog dialog;


    public VipHitDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        initViews();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Called from the constructor. Both click targets are looked up once here and are not kept in
     * fields.
     */
    public final void initViews() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_hit, null);
        contentView = view.findViewById(R.id.tv_dialog_content);
        contentView.setText(content);
        view.findViewById(R.id.rl_go_combo).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
        // Tapping the close icon only reports onCancel. The dialog stays open until dismiss is
        // called.
        view.findViewById(R.id.iv_close).setOnClickListener(new ClickCallback() {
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
        // Called after create because both setters work on the dialog, which is null until then.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * A null or empty string is ignored and the previous message stays.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
    }

    /**
     * The flag is stored and also applied to the dialog, which always exists after construction.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }


    public void show() {
        dialog.show();
    }


    /**
     * Receives rl_go_combo taps as onConfirm and iv_close taps as onCancel.
     */
    public void setOnDialogClickListener(BaseHitDialog.OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface VipClickListener {
        void onGoCombo();

        void onClose();
    }

}
