/*
 * Builds, in the constructor, an AlertDialog from dialog_wx_cs that shows the given code plus a
 * title, content text, a dismiss button and a confirm button. Because the dialog exists from
 * construction, setTitle, setContent and setCallback work before or after show(). The confirm
 * button only calls the callback when one is set and leaves the dialog open.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.widget.RiseNumberTextView;
import cn.zenravio.zipfile.compress.R;

public class WechatCodeDialog {
    public Context context;
    public AlertDialog dialog;
    public TextView tvContent;
    public TextView tvTitle;
    public String code;
    public Callback callback;



    public WechatCodeDialog(Context context,String code) {
        this.context = context;
        this.code = code;
        initView();
    }
    public void show() {


        // The window attributes are adjusted only after show(), and touching outside is disabled
        // again here.
        dialog.show();

        int width = context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A 1080-pixel-wide screen gives 810 pixels; the cast drops any fraction.
        layoutParams.width = (int) (width * 0.75); // 对话框宽度为屏幕宽度的3/4
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(layoutParams);



        // A ColorDrawable with no color is transparent, so the window draws no default background
        // behind the layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    public void setTitle(String titleStr){
        tvTitle.setText(titleStr);
    }

    public void animateNumber(RiseNumberTextView tvFox,int number1,int number2){
        // Animates the passed view from number1 to number2 with duration 1500; the view is a
        // parameter, not one of this dialog's fields.
        tvFox.setNumberRange(number1, number2);
        tvFox.setDuration(1500);
        tvFox.start();
    }

    public void dismiss() {

        dialog.dismiss();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public final void initView() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
         View view = LayoutInflater.from(context).inflate(R.layout.dialog_wx_cs, null);
        builder.setView(view);
        TextView tvCode = (TextView) view.findViewById(R.id.tv_code);
        // The code is set once here, and no method changes it afterwards.
        tvCode.setText(code);

        TextView tvDis = (TextView) view.findViewById(R.id.tv_dis);
        TextView tvTj = (TextView) view.findViewById(R.id.tv_tj);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);

        tvDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        tvTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss, so a callback that wants the dialog closed must call
                // dismiss().
                if (callback != null){
                    callback.onConfirm();
                }
            }
        });


        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);


    }
    public interface Callback {
        void onConfirm();
    }



    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
