/*
 * An adapter for a list of format names that shows the entry at selectedPosition with the selected
 * colour and background and every other entry with the normal style.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.adapter;

import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ZipFormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at 0, so the first format is highlighted before any selection is made.
     */
    public int selectedPosition = 0;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ZipFormatAdapter() {
        super(R.layout.item_format);

    }

    @Override
    public void convert(@Nullable BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_format, item);
        // The row's position is looked up from its string, and only the row whose position equals
        // selectedPosition gets the selected style.
        if(selectedPosition == getItemPosition(item)){
            holder.setTextColorRes(R.id.tv_format, R.color.zip_format_s);
            holder.setBackgroundResource(R.id.tv_format, R.drawable.bg_zip_format_s);
        }else{
            holder.setTextColorRes(R.id.tv_format, R.color.zip_format_n);
            holder.setBackgroundResource(R.id.tv_format, R.drawable.bg_zip_format_n);
        }
    }

    /**
     * Stores the index and redraws the whole list, so the old row loses the highlight and the new
     * one gains it; setCurrentPosition does the same thing.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
