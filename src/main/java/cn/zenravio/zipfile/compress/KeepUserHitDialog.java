/*
 * Inflates the notice layout once in the constructor and wraps it in an AlertDialog. Title and
 * content can be set before or after show, because the text views exist from the start. Confirm
 * and cancel share one callback that only dismisses the dialog, so neither button reports a choice
 * back to the caller.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A notice for a user about to leave the VIP page; either button closes it.
 */
public class KeepUserHitDialog {
    private AlertDialog dialog;
    private TextView tvTitle, tvContent;

    public KeepUserHitDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_page_hit, null);
        tvTitle = view.findViewById(R.id.tv_hit_title);
        tvContent = view.findViewById(R.id.tv_hit_content);
        // This callback reads the dialog field, which is only assigned further down. That works
        // because a button can only be clicked after show, by which time the field is set.
        ClickCallback close = new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.tv_hit_confirm).setOnClickListener(close);
        view.findViewById(R.id.tv_hit_cancel).setOnClickListener(close);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void show() {
        dialog.show();
    }
}
