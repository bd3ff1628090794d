/*
 * Builds an AlertDialog from an inflated layout once, at construction, and gives its window a
 * transparent background. show() then opens it at 80% of the screen width. The close button only
 * dismisses the dialog. The confirm button dismisses it and then notifies the registered listener,
 * if there is one. setTitle writes into the inflated title view, so it works before or after
 * show().
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class AdHitDialog {
    public AlertDialog dialog;
    public Context context;
    public OnSureListener listener;

    public TextView titleView;

    public AdHitDialog(Context context) {
        this.context = context;
        initView();
    }

    public final void initView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_hit, null);
        titleView = view.findViewById(R.id.tv_title);
        View cancel = view.findViewById(R.id.iv_close);
        // The close button never reaches the listener. Tapping outside the dialog after show()
        // also dismisses it without a callback.
        cancel.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                dismissDialog();
            }
        });
        View tvSure = view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // The dialog is dismissed before the listener runs. With no listener set, a tap
                // only closes the dialog.
                dismissDialog();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // With the window background transparent, only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(OnSureListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
        // The width is changed after show(), once the window exists. For example, a
        // 1080-pixel-wide screen gives a width of 864 pixels.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int w = dm.widthPixels;
        lp.width = (int) (w * 0.8);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(lp);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }


    public interface OnSureListener {
        void onSure();
    }
}
