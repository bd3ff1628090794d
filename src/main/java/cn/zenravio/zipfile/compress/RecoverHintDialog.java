/*
 * Builds its views from one layout in the constructor, then lets callers set the texts, the icon
 * and the cancel visibility before showing. Only the confirm button reaches the listener.
 */
package cn.zenravio.zipfile.compress;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Hint dialog of the scan lists: a main line and a sub line (scan finished, files saved), an
 * optional result icon, and a confirm button that closes it.
 */
public class RecoverHintDialog extends Dialog {
    private final TextView mainHintText;
    private final TextView subHintText;
    private final View resultIcon;
    private final View cancelButton;
    /**
     * Optional and may stay null. It is read at click time, so it must be set before the user taps
     * confirm.
     */
    private OnConfirmListener onConfirmListener;

    public RecoverHintDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading2);
        mainHintText = findViewById(R.id.tv_loading2_main_hint);
        subHintText = findViewById(R.id.tv_loading2_sub_hint);
        resultIcon = findViewById(R.id.iv_loading2_result);
        cancelButton = findViewById(R.id.tv_loading2_cancel);
        // Cancel only dismisses and never calls the confirm listener.
        cancelButton.setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_loading2_confirm).setOnClickListener(v -> {
            // Dismisses before notifying, so the dialog closes even when no listener is set.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setMainHint(String hint) {
        mainHintText.setText(hint);
    }

    public void setSubHint(String hint) {
        subHintText.setText(hint);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon or cancel button takes no room in the
     * layout.
     */
    public void setShowResultIcon(boolean show) {
        resultIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setShowCancel(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
