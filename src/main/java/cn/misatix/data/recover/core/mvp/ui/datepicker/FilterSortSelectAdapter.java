/*
 * Binds FilterItem rows into a single-choice sort list, where a check icon and select colour mark
 * the row at selectedPosition. A row tap clears every item's selected flag, flags the tapped item,
 * tells the delegate, then moves selectedPosition and redraws, keeping the flag and the highlight
 * on the same row. Until the first tap, the highlight sits at index 0 regardless of flags.
 * updateData swaps the list and chooses a refresh call by size change.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectionDelegate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterSortSelectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public List<FilterItem> currentList = new ArrayList<>();
    public SelectionDelegate delegate;
    /**
     * Adapter position of the highlighted row, starting at 0.
     */
    public int selectedPosition ;
    public FilterSortSelectAdapter() {
        super(R.layout.item_filer_sort_select);
        selectedPosition = 0;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FilterItem item) {
        if(item == null){
            return;
        }
        TextView mTextView = helper.getView(R.id.tv_file_info);
        RelativeLayout rlLayout = helper.getView(R.id.fl_pic);
        ImageView iv_chose = helper.getView(R.id.iv_filter_chose);
        mTextView.setText(item.getName());
        // The highlight is decided by position alone, so setSelectedPosition can move it without
        // touching any flag.
        if (helper.getAdapterPosition() == selectedPosition){
            iv_chose.setVisibility(View.VISIBLE);
            // Rows outside selectedPosition get the unselect colour and an INVISIBLE icon, which
            // still keeps its layout space.
            mTextView.setTextColor(getContext().getResources().getColor(R.color.text_piceker_select));
        } else {
            iv_chose.setVisibility(View.INVISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.text_piceker_unselect));
        }
        rlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Earlier clicked items are cleared, so getSelectedItems returns only this
                // item.
                for (FilterItem other : getData()) {
                    other.setSelected(false);
                }
                item.setSelected(true);
                if(delegate != null){
                    // The delegate is called while selectedPosition still holds the old index.
                    delegate.onItemClick(item, helper.getAdapterPosition());
                }
                selectedPosition = helper.getAdapterPosition();
                // Redraws every row, so only the new position shows the icon.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置点击事件
     */
    public void setDelegate(SelectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取选中数据
     */
    public List<FilterItem> getSelectedItems() {
        List<FilterItem> items = new ArrayList<>();
        for (FilterItem item : this.getData()) {
            // After any tap, exactly one item passes this test.
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 更新数据
     *
     * @param newData 新数据
     */
    public void updateData(List<FilterItem> newData) {
        this.currentList = newData;
        // Measured before setNewData swaps the data.
        int oldDataSize = this.getData().size();
        // 刷新数据
        this.setNewData(currentList);
        if(currentList != null){
            int newDataSize = currentList.size();
            if (oldDataSize == 0) {
                // 旧数据为空，进行全部更新
                notifyDataSetChanged();
                return;
            }
            // A shrink, say 5 to 2, takes the full refresh below. Growth from 2 to 5 refreshes
            // positions 2 to 4 only.
            if (oldDataSize < newDataSize) {
                // 更新范围内的数据
                notifyItemRangeChanged(oldDataSize, newDataSize - oldDataSize);
            } else if (oldDataSize > newDataSize) {
                // 有删除数据, 对剩下没删除的view进行更新
                notifyDataSetChanged();
            }
        }

    }

    /**
     * No notify is made here, and item flags stay unchanged until the next tap.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
