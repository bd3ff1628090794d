/*
 * An AlertDialog subclass with a title, a message and one button. Its fluent setters only store
 * strings; onCreate, which runs on the first show, copies them into the views. Setters called
 * after that first show do not change what is on screen. A tap on the button dismisses the dialog
 * and then calls the listener's onConfirm. The dialog is centred, has a transparent window
 * background and closes on an outside tap.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.zenravio.zipfile.compress.R;

public class SingleBtnDialog extends AlertDialog {
    public SingleBtnDialog(Context context) {
        super(context);
    }

    public TextView titleView;
    public String title;
    public TextView contentView;
    public String content;
    public TextView rightButton;
    public String rightButtonText;


    public SingleBtnDialog setRightButtonText(String rightButton) {
        this.rightButtonText = rightButton;
        return this;
    }

    public SingleBtnDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public SingleBtnDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public SingleBtnDialog setListener(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ButtonClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        rightButton = findViewById(R.id.tv_dialog_right_btn);
        titleView.setText(title);
        contentView.setText(content);
        rightButton.setText(rightButtonText);
        rightButton.setOnClickListener(this::onRightButtonClick);
    }

    /**
     * The dialog is dismissed before the callback runs. The listener is called without a null
     * check, so setListener must be called before the button can be tapped.
     */
    private void onRightButtonClick(View view) {
        this.dismiss();
        this.listener.onConfirm();
    }

    public interface ButtonClickListener {
        void onConfirm();
    }
}
