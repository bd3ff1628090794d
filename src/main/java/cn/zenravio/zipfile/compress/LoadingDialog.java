/*
 * Wraps an AlertDialog that the constructor builds once from the dialog_export layout, holding a
 * message view and a left button that dismisses the dialog. Back presses and outside touches never
 * cancel it, so it closes only through that button or dismissDialog. setContent replaces the
 * message later, and showDialog displays the dialog at 80% of the screen width.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class LoadingDialog {
    public Context context;
    public TextView contentView;
    public String content;
    public AlertDialog dialog;

    public LoadingDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        buildDialog();
    }
    
    public final void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.dialog_export, null);
        contentView = customView.findViewById(R.id.tv_dialog_content);
        TextView btnLeft = customView.findViewById(R.id.tv_dialog_left_btn);

        contentView.setText(content);

        btnLeft.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                dismissDialog();
            }
        });

        builder.setCancelable(false);
        builder.setView(customView);

        dialog = builder.create();
        // Clearing the window background leaves only the inflated layout's own drawing visible
        // around the content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    public void setContent(String content) {
        this.content = content;
        contentView.setText(content);
    }

    public void showDialog() {
        dialog.show();

        // The width is set after show() by reading the window's current attributes and writing
        // them back. Example: a screen 1080 pixels wide gives 1080 * 0.8 = 864 pixels, and the int
        // cast drops any fraction.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int dialogWidth = (int) (dm.widthPixels * 0.8);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dialogWidth;

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(params);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }


}
