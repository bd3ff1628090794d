/*
 * Inflates the praise layout once in the constructor, wires its go and close buttons, and wraps it
 * in an AlertDialog that show displays; setConfig can replace the three texts before or after
 * showing.
 */
package cn.zenravio.zipfile.compress;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;

/**
 * Asks the user to rate the app in the store, with no reward.
 */
public class TruePraiseDialog {
    public AlertDialog dialog;
    public TextView tvTitle, tvContent, tvTips;

    public TruePraiseDialog(BaseActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_praise, null);
        tvTitle = view.findViewById(R.id.tv_praise_title);
        tvContent = view.findViewById(R.id.tv_praise_content);
        tvTips = view.findViewById(R.id.tv_praise_tips);
        // Dismisses first, then opens the store page through AppUtils2.
        view.findViewById(R.id.tv_praise_go).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
                AppUtils2.openAppStore(activity);
            }
        });
        view.findViewById(R.id.tv_praise_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        // Built after the click listeners are set; they read the dialog field only on a click,
        // which needs the dialog shown, so the field is set by then.
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public void setConfig(PraiseCloseConfigBean.InducePraiseConfigBean config) {
        // A null config keeps whatever texts the layout supplies.
        if (config == null) {
            return;
        }
        tvTitle.setText(config.getTitle());
        tvContent.setText(config.getContent());
        tvTips.setText(config.getTips());
    }

    public void show() {
        dialog.show();
    }
}
