/*
 * Confirmation dialog showing a title and a message with cancel and commit buttons. The
 * constructor inflates the layout, fills in both texts, routes both buttons to onClick and then
 * sizes the window, while show builds and displays a dialog in one call. Either button dismisses
 * the dialog, and only commit then notifies the listener, if one was set.
 */
package cn.zenravio.zipfile.compress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.luck.picture.lib.R;

public class PictureDialog extends Dialog implements View.OnClickListener {
    public ConfirmListener listener;
    /**
     * 接口回调
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    public PictureDialog(Context context, String title, String content) {
        super(context, R.style.Picture_Theme_Dialog);
        setContentView(R.layout.ps_common_dialog);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_commit = findViewById(R.id.btn_commit);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        btn_cancel.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        initWindow();
    }

    public static PictureDialog show(Context context, String title, String content) {
        PictureDialog mDialog = new PictureDialog(context, title, content);
        mDialog.show();
        return mDialog;
    }

    public final void initWindow() {
        // Wrap-content width and height, centred, so the dialog takes its size from the layout
        // instead of filling the screen.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        this.getWindow().setWindowAnimations(R.style.PictureThemeDialogWindowStyle);
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            PictureDialog.this.dismiss();
        } else if (id == R.id.btn_commit) {
            // Dismissing comes before onConfirm, so the listener runs with the dialog already
            // closed.
            PictureDialog.this.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns commit into a plain dismiss.
     */
    public void setOnDialogEventListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
