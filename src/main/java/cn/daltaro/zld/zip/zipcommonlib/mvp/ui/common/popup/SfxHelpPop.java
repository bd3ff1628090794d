/*
 * Shows a bottom-anchored help panel from pop_sfx_help over a translucent background; its close
 * icon dismisses it.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ClickCallback;

import razerdp.basepopup.BasePopupWindow;

public class SfxHelpPop extends BasePopupWindow {
    public View contentView;
    public SfxHelpPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setBackgroundColor(getContext().getColor(R.color.translucent));
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_sfx_help);
        // This call must follow the assignment above, because initCloseButton finds the close icon
        // through contentView.
        initCloseButton();
        return contentView;
    }

    public final void initCloseButton() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                SfxHelpPop.this.dismiss();
            }
        });
    }
}
