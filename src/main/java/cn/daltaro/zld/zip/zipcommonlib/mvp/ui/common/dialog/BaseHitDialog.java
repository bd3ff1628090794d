/*
 * Wraps an AlertDialog built from the dialog_base layout, which shows a message with a left and a
 * right text button. The constructor inflates the layout and creates the dialog at once, so
 * setters such as setContent, setDialogType and setCancelable work on live views before show is
 * called. Taps on the right button go to the listener's onConfirm and taps on the left button go
 * to onCancel. Neither button dismisses the dialog, so the caller closes it with dismiss. show
 * displays the dialog, then widens its window to 80% of the screen and applies the stored
 * outside-touch flag.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import java.io.Serializable;

public class BaseHitDialog implements Serializable {
    private Context context;
    private String content;
    private String btnLeftText = null;
    private String btnRightText = null;
    private TextView tvDialogContent;
    private TextView tvDialogLeftBtn;
    private TextView tvDialogRightBtn;
    private AlertDialog dialog;
    /**
     * Kept in a field as well as applied to the dialog, because show sets it on the dialog again
     * each time it runs.
     */
    private boolean isCanceledOnTouchOutside = true;
    private OnDialogClickListener mOnDialogClickListener;

    public BaseHitDialog(Context context, String content, String btnLeftText, String btnRightText) {
        this.context = context;
        this.content = content;
        this.btnLeftText = btnLeftText;
        this.btnRightText = btnRightText;
        init();
    }

    /**
     * Runs once from the constructor. It fills the views, wires both buttons to the listener
     * through ClickCallback and creates the dialog, so dialog is non-null for the life of the
     * object.
     */
    private void init() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null);
        tvDialogContent = view.findViewById(R.id.tv_dialog_content);
        tvDialogLeftBtn = view.findViewById(R.id.tv_dialog_left_btn);
        tvDialogRightBtn = view.findViewById(R.id.tv_dialog_right_btn);
        tvDialogContent.setText(content);
        // A null or empty label leaves the layout's default text on that button.
        if (!TextUtils.isEmpty(btnLeftText)) {
            tvDialogLeftBtn.setText(btnLeftText);
        }
        if (!TextUtils.isEmpty(btnRightText)) {
            tvDialogRightBtn.setText(btnRightText);
        }
        // The listener is read at tap time, so setOnDialogClickListener may be called before or
        // after construction. With no listener, a tap does nothing.
        tvDialogRightBtn.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onConfirm();
                }
            }
        });
        tvDialogLeftBtn.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onCancel();
                }
            }
        });
        builder.setView(view);
        dialog = builder.create();
        //解决白角问题
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Controls whether the back key can close the dialog.
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    /**
     * Stores the flag so that show applies it again, and also sets it on the dialog right away.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        isCanceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setContent(String content) {
        // A null or empty string is ignored and the previous message stays.
        if (!TextUtils.isEmpty(content))
            tvDialogContent.setText(content);
    }

    /**
     * Only type 1 is special and colours the right button red. Any other value, such as 0 or 2,
     * colours it blue.
     */
    public void setDialogType(int type) {
        switch (type) {
            default:
                tvDialogRightBtn.setTextColor(context.getResources().
                        getColor(R.color.text_blue_1E90FF));
                break;
            case 1:
                tvDialogRightBtn.setTextColor(context.getResources().
                        getColor(R.color.text_red_FA2222));
                break;
        }
    }


    public void setOnDialogClickListener(OnDialogClickListener mOnDialogClickListener) {
        this.mOnDialogClickListener = mOnDialogClickListener;
    }

    public void show() {
        dialog.show();
        // The width is worked out from pixels: a 1080px-wide screen gives 1080 * 0.8 = 864px for
        // the dialog.
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The window attributes are changed after dialog.show, once the window is shown, and then
        // written back with setAttributes. Changing the returned object alone does not resize the
        // window.
        WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
        windowLayoutParams.width = (int) (displayWidth * 0.8d);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.getWindow().setAttributes(windowLayoutParams);
    }


    /**
     * Receives the right-button (onConfirm) and left-button (onCancel) taps.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

}
