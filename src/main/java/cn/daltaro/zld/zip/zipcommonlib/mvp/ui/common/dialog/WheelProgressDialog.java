/*
 * An AlertDialog subclass that shows a ProgressWheel, a message and a close icon. Its setters keep
 * values in fields and push them to the views only once onCreate has created the views. show
 * applies the stored progress and message again after the first show. setProgress takes a percent,
 * limits it to 0 to 100 and stores it as degrees of the wheel. Tapping the close icon calls the
 * listener's onCancel without dismissing.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.ProgressWheel;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.CancelCallback;

public class WheelProgressDialog extends AlertDialog {

    public BaseActivity activity;
    public String message;
    public ProgressWheel progressWheel;
    public TextView messageView;
    public ImageView closeButton;
    /**
     * Stored in degrees from 0 to 360, not as a percent, and returned as degrees by getProgress.
     */
    public int progress;
    public CancelCallback listener;


    public WheelProgressDialog(Context context) {
        super(context);
        // The single-argument constructor casts the context, so it needs a BaseActivity or the
        // cast throws ClassCastException.
        activity = (BaseActivity) context;
    }

    public WheelProgressDialog(Context context, int themeResId) {
        // This constructor does not set activity, which stays null.
        super(context, themeResId);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Before the views exist, the text is only stored, and show writes it into the view.
     */
    public WheelProgressDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * For example, 150 is limited to 100 and stored as 360 degrees, -5 becomes 0, and 33 becomes
     * 33 * 360 / 100 = 118 with integer division.
     */
    public WheelProgressDialog setProgress(int degress) {
        if (degress < 0) {
            degress = 0;
        }
        if (degress > 100) {
            degress = 100;
        }
        // Percent is mapped onto the wheel's 360 degrees
        progress = degress * 360 / 100;
        // The wheel gets the degree value, while its label shows the percent, such as "33%".
        if (progressWheel != null) {
            progressWheel.setProgress(progress);
            progressWheel.setText(degress + "%");
        }
        return this;
    }

    public void setListener(CancelCallback listener) {
        this.listener = listener;
    }

    public WheelProgressDialog setDialogTitle(String title) {
        setTitle(title);
        return this;
    }

    /**
     * closeButton is assigned in onCreate, so this must be called after the dialog has been
     * created by a first show.
     */
    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom view is passed to setView before super.onCreate, because AlertDialog places
        // its custom view while onCreate runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);
        progressWheel = view.findViewById(R.id.progress);
        closeButton = view.findViewById(R.id.iv_close);
        messageView = view.findViewById(R.id.message);
        // The close icon reports onCancel only and does not dismiss the dialog itself.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setView(view);
        progressWheel.setText("0%");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, so the views exist when the stored progress and
        // message are applied below.
        super.show();
        try {
            progressWheel.setProgress(progress);
            messageView.setText(message);
        } catch (Exception e) {
        }
    }
}
