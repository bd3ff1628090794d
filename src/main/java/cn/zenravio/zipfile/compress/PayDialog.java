/*
 * Inflates the payment-result layout and sends each of its three buttons to one listener, as
 * confirm, cancel or exit. None of the handlers dismisses the dialog, so the listener has to close
 * it or act on it.
 */
package cn.zenravio.zipfile.compress;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Asks whether the H5 payment went through: finished, cancelled, or leave the page.
 */
public class PayDialog extends Dialog {
    /**
     * While this is null, the buttons do nothing and the dialog stays open.
     */
    private OnDialogClickListener onDialogClickListener;

    public PayDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.tv_pay_confirm).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onConfirm();
                }
            }
        });
        findViewById(R.id.tv_pay_cancel).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
            }
        });
        findViewById(R.id.tv_pay_exit).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onExit();
                }
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Button mapping: confirm for payment finished, cancel for not paid, exit for leaving the
     * page.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onExit();

        void onCancel();
    }
}
