/*
 * Lists candidate split sizes, showing 0 as 不分卷, and highlights the row at selectedPosition with
 * its own colour and an indicator icon.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SfxSizeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public int selectedPosition = 0;

    public SfxSizeAdapter() {
        super(R.layout.item_sfx_size);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, Integer size) {
        holder.setText(R.id.tv_sfx_size, size == 0 ? "不分卷" : size+"");
        // The row's position comes from looking the value up in the data, so if a size appears
        // twice both rows resolve to the first index and only that one can match.
        if(getItemPosition(size) == selectedPosition) {
            holder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_s));
            holder.setVisible(R.id.iv_sfx, true);
        } else {
            holder.setTextColor(R.id.tv_sfx_size, getContext().getColor(R.color.sfx_size_n));
            holder.setVisible(R.id.iv_sfx, false);
        }
    }
}
