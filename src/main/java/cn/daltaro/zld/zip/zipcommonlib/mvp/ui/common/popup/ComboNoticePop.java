/*
 * Shows a popup with a title, a message body and one button that closes it. The constructor binds
 * the two text views from the inflated layout, and setNotice later fills them with the caller's
 * strings.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import razerdp.basepopup.BasePopupWindow;

public class ComboNoticePop extends BasePopupWindow {
    public TextView titleView;
    public TextView contentView;

    public ComboNoticePop(Context context) {
        super(context);
        initViews();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_combo_notice);
    }

    public final void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);

        // The OK button only dismisses the popup and reports nothing back to the caller.
        findViewById(R.id.tv_ok).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each view is written only if initViews found it, so a layout missing one of the ids leaves
     * that text unset instead of failing.
     */
    public void setNotice(String title, String content) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }
}
