/*
 * Lists the units for the target size after compression. Each item is a multiplier: 1 is shown as
 * KB and 1024 as MB(M). The row at selectedPosition gets the selected text colour and a visible
 * check icon.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

// 压缩后的目标大小单位选择: kb/M

public class CompressUnitAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Index of the highlighted row, 0 by default; change it through setSelectedPosition so that
     * every row is rebound.
     */
    public int selectedPosition = 0;

    public CompressUnitAdapter() {
        super(R.layout.item_compress_unit);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Integer item) {
        // Any value other than 1 or 1024 also shows KB.
        String s = "KB";
        if (item == 1) {
            s = "KB";
        } else if (item == 1024) {
            s = "MB(M)";
        }
        helper.setText(R.id.tv_sfx_size, s);
        // The row's position is found by looking its value up in the data list, so if one
        // multiplier appeared twice, both rows would match the first index.
        if (getItemPosition(item) == selectedPosition) {
            TextView tv = helper.getView(R.id.tv_sfx_size);
            tv.setTextColor(getContext().getColor(R.color.sfx_size_s));
            helper.setVisible(R.id.iv_sfx, true);
        } else {
            TextView tv = helper.getView(R.id.tv_sfx_size);
            tv.setTextColor(getContext().getColor(R.color.sfx_size_n));
            helper.setVisible(R.id.iv_sfx, false);
        }
    }
}
