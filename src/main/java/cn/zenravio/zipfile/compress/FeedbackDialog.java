package cn.zenravio.zipfile.compress;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

public class FeedbackDialog {
    public Context context;
    public AlertDialog dialog;
    public EditText detailEdit, relationEdit;
    public boolean cancelOnTouchOutside = true;
    public ImageView closeButton;
    public Button submitButton;
    public OnFeedbackListener listener;

    public interface OnFeedbackListener {
        void onSubmit(String detail, String relation);
    }

    public FeedbackDialog(Context context) {
        this.context = context;
        initDialog();
    }

    public static OnFeedbackListener accessListener(FeedbackDialog feedbackDialog) {
        return feedbackDialog.listener;
    }

    public static EditText accessDetailEdit(FeedbackDialog feedbackDialog) {
        return feedbackDialog.detailEdit;
    }

    public static EditText accessRelationEdit(FeedbackDialog feedbackDialog) {
        return feedbackDialog.relationEdit;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public EditText getRelationEdit() {
        return relationEdit;
    }

    public EditText getDetailEdit() {
        return detailEdit;
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);

        closeButton = view.findViewById(R.id.iv_btn_);
        detailEdit = view.findViewById(R.id.ed_detail);
        relationEdit = view.findViewById(R.id.ed_relation);
        submitButton = view.findViewById(R.id.btn_submit);

        // 設定按鈕點擊事件
        closeButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // 關閉 Dialog
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                if (listener != null) {
                    listener.onSubmit(detailEdit.getText().toString(),relationEdit.getText().toString());
                }
            }
        });

        builder.setView(view);
        dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    // 設定對話框是否可取消
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (screenWidth * 0.8);

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.getWindow().setAttributes(layoutParams);
    }

    public void setOnDialogClickListener(OnFeedbackListener listener) {
        this.listener = listener;
    }
}
