/*
 * Builds a confirm/cancel dialog from the hit-page layout with its title hidden; callers set the
 * message and listener, then call show. Either button dismisses the dialog first, and only confirm
 * then notifies the listener. The listener is read at click time, so one set after show still
 * receives the click.
 */
package cn.zenravio.zipfile.compress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks to confirm a message (e.g. "start compressing?"); confirm calls the listener.
 */
public class PraiseConfirmDialog {
    private AlertDialog dialog;
    private TextView tvMessage;
    private PraiseConfirmListener listener;

    public PraiseConfirmDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_page_hit, null);
        view.findViewById(R.id.tv_hit_title).setVisibility(View.GONE);
        tvMessage = view.findViewById(R.id.tv_hit_content);
        view.findViewById(R.id.tv_hit_confirm).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The dialog field is assigned last in the constructor, but handlers only run on a
                // click after show, so it is set by then.
                dialog.dismiss();
                // With no listener set, confirm only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_hit_cancel).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setListener(PraiseConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface PraiseConfirmListener {
        void onConfirm();
    }
}
