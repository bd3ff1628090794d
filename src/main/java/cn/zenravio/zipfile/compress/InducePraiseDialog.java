/*
 * Builds a rating invitation from a layout in the constructor; setConfig fills its title, content
 * and tips from config and may set the host screen's reward delay. The go button closes the
 * dialog, tells the callback, then sends the user to the app store through the host activity. The
 * close button closes it and reports a cancel.
 */
package cn.zenravio.zipfile.compress;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

/**
 * Invites the user to rate the app in the store for a reward; the reward is asked for when the
 * user comes back (BaseActivity.requestPraise).
 */
public class InducePraiseDialog {
    /**
     * Kept so that setConfig can set the delay on it and the go button can open the store from it.
     */
    public BaseActivity activity;
    public AlertDialog dialog;
    public TextView tvTitle, tvContent, tvTips;
    public InducePraiseCallback callback;

    public InducePraiseDialog(BaseActivity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_praise, null);
        tvTitle = view.findViewById(R.id.tv_praise_title);
        tvContent = view.findViewById(R.id.tv_praise_content);
        tvTips = view.findViewById(R.id.tv_praise_tips);
        view.findViewById(R.id.tv_praise_go).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                // The callback has already been told by the time the store app is launched.
                AppUtils2.openAppStore(activity);
            }
        });
        view.findViewById(R.id.tv_praise_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    /**
     * The config's duration is how many seconds the user must stay away for the reward.
     */
    public void setConfig(PraiseCloseConfigBean.InducePraiseConfigBean config) {
        // A null config leaves both the layout's own texts and the activity's delay unchanged.
        if (config == null) {
            return;
        }
        tvTitle.setText(config.getTitle());
        tvContent.setText(config.getContent());
        tvTips.setText(config.getTips());
        // A duration of zero or less keeps whatever delay the activity already has.
        if (config.getDuration() > 0) {
            activity.setPraiseDelaySeconds(config.getDuration());
        }
    }

    public void setCallback(InducePraiseCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface InducePraiseCallback {
        void onConfirm();

        void onCancel();
    }
}
