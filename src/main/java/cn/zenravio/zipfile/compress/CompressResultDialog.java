package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Result of a picture or video compression: a title, where the result went, and preview, share and
 * confirm buttons. Members find the result already in the album, so their confirm button only
 * closes ("我知道了"); for others it saves to the album.
 */
public class CompressResultDialog {
    private final AlertDialog dialog;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private ResultListener listener;
    /** How an archive result is opened; 0 opens it with the default app. */
    private int fileOpenType = 0;

    public CompressResultDialog(Context context) {
        // Inflated with no parent; the AlertDialog takes it through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_compress_result, null);
        titleView = view.findViewById(R.id.tv_result_title);
        contentView = view.findViewById(R.id.tv_result_content);
        confirmView = view.findViewById(R.id.tv_result_confirm);
        // Confirm, share and preview leave the dialog open. Only the close icon dismisses it,
        // before telling the listener.
        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        view.findViewById(R.id.tv_result_share).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShare();
            }
        });
        view.findViewById(R.id.tv_result_preview).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPreview();
            }
        });
        view.findViewById(R.id.iv_result_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
        // Not cancelable: back and outside taps do not close it. Only the close icon or a call to
        // dismiss does.
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        // Set here so the button has text before the first show.
        refreshAd();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /** Sets the confirm button for the current membership. */
    public void refreshAd() {
        // Chosen from AppSettings.needsVipRefresh() at the time of the call.
        confirmView.setText(AppSettings.needsVipRefresh() ? R.string.pic_result_known : R.string.pic_result_save_album);
    }

    /**
     * The text last set by refreshAd, which tells which of the two confirm actions is showing.
     */
    public String getButtonText() {
        return confirmView.getText().toString();
    }

    /**
     * Nothing here changes it, so it is always 0.
     */
    public int getFileOpenType() {
        return fileOpenType;
    }

    public void show() {
        // Re-read on every show, since membership may change while the dialog object is kept.
        refreshAd();
        dialog.show();
    }

    public void dismiss() {
        // Guarded so a repeated dismiss does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ResultListener {
        void onConfirm();

        void onShare();

        void onPreview();

        void onClose();
    }
}
