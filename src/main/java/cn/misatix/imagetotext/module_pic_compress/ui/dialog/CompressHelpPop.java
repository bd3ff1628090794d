/*
 * Shows the compression help layout in a popup anchored to the bottom, which closes when its close
 * icon is tapped. The layout is inflated into contentView before initCloseButton runs, because
 * that method looks up the icon inside contentView.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.zenravio.zipfile.compress.R;

import razerdp.basepopup.BasePopupWindow;

public class CompressHelpPop extends BasePopupWindow {
    public View contentView;

    public CompressHelpPop(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        setAlignBackground(true);
    }

    @Override
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.pop_compress_help);
        initCloseButton();
        return contentView;
    }

    public final void initCloseButton() {
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
