/*
 * Binds FilterItem rows into a single-choice list whose highlight follows an index rather than the
 * items' flags. Binding shows the check icon and select colour only on the row whose adapter
 * position equals selectedPosition. A row tap clears every item's flag, flags the tapped item,
 * reports it to the delegate, moves selectedPosition and redraws all rows. Since the index starts
 * at 0, the first row is highlighted before any tap, whatever its flag.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.FilterItem;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SelectionDelegate;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterOnlyOneSelectAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public List<FilterItem> currentList = new ArrayList<>();
    public SelectionDelegate delegate;
    /**
     * Adapter position of the highlighted row, 0 until a tap or setSelectedPosition.
     */
    public int selectedPosition ;
    public FilterOnlyOneSelectAdapter() {
        super(R.layout.item_filer_only_one_select);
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
        // Compares positions, not item.isSelected(), so the highlight and the flags agree only
        // after a tap.
        if (helper.getAdapterPosition() == selectedPosition){
            iv_chose.setVisibility(View.VISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.text_piceker_select));
        } else {
            iv_chose.setVisibility(View.INVISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.text_piceker_unselect));
        }
        rlLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // Clears every other item's flag so only the clicked item stays selected.
                for (FilterItem other : FilterOnlyOneSelectAdapter.this.getData()) {
                    if (other != null) {
                        other.setSelected(false);
                    }
                }
                item.setSelected(true);
                if(delegate != null){
                    // The delegate runs before selectedPosition moves, so it still sees the
                    // previous index there.
                    delegate.onItemClick(item, helper.getAdapterPosition());
                }
                selectedPosition = helper.getAdapterPosition();
                // A full refresh is needed so the previously highlighted row redraws with the
                // unselect colour and a hidden icon.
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
            // After a tap this yields exactly one item. Before any tap it yields whatever flags
            // the data came with.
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
        // Taken before setNewData, so it is the previous size.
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
            // For example, old 4 and new 6 refresh positions 4 and 5. Equal sizes notify nothing
            // here.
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
     * Changes only the highlight index without notifying, so visible rows update on the next
     * rebind or refresh. Item flags are left as they are.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
