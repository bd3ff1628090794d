/*
 * A list adapter that binds each HelpDataBean to a row from item_help, showing its icon and title.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpDataBean;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HelpImportAdapter extends BaseQuickAdapter<HelpDataBean, BaseViewHolder> {
    public HelpImportAdapter() {
        super(R.layout.item_help);

    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, HelpDataBean item) {
        helper.setImageResource(R.id.iv_hlep_icon, item.getIcon());
        // This is the same title text HelpActivity compares against to decide where a tapped row
        // leads.
        helper.setText(R.id.tv_help_name, item.getTille());
    }
}
