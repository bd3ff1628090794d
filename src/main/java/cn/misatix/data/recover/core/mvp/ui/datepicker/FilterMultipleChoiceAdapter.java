/*
 * Binds FilterItem rows into a list where any number of rows can be checked, keeping each row's
 * CheckBox in step with its item's selected flag. Binding shows the flag. Tapping the row flips
 * the CheckBox, and the CheckBox listener writes the new state back, so the items themselves hold
 * the selection. getSelectedItems reads those flags, clearSelection resets them, and updateData
 * picks a refresh call by how the list size changed.
 */
package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class FilterMultipleChoiceAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    /**
     * Holds the list last passed to updateData, which may be null.
     */
    public List<FilterItem> currentList = new ArrayList<>();
    public SelectionDelegate delegate;

    public FilterMultipleChoiceAdapter() {
        super(R.layout.item_filer_type_select);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FilterItem item) {
        if(item == null){
            return;
        }
        RelativeLayout rlLayout = holder.getView(R.id.fl_pic);
        TextView mTextView = holder.getView(R.id.tv_file_info);
        CheckBox checkBox = holder.getView(R.id.ck_select);
        mTextView.setText(item.getName());
        // 先移除监听，避免设置状态时触发回调
        checkBox.setOnCheckedChangeListener(null);
        // A recycled row still carries the listener of the item it showed before. Without the
        // removal above, this call would write this item's state into that other item.
        checkBox.setChecked(item.isSelected());
        rlLayout.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // The row reads the item's flag, not the CheckBox, and sets the opposite. For
                // example, a selected item gets setChecked(false), whose listener then calls
                // setSelected(false).
                if (item.isSelected()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        // Attached only after the initial setChecked, so binding never echoes back into the item.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> bindCheckChange(item, buttonView, isChecked));
    }

    public static void bindCheckChange(FilterItem fileInfo, CompoundButton buttonView, boolean isChecked) {
        fileInfo.setSelected(isChecked);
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
        // Returns a new list in data order, which is empty when nothing is checked.
        for (FilterItem item : this.getData()) {
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        for (FilterItem item : this.getData()) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
        // Handing the adapter's own list back to setList rebinds the rows, so visible CheckBoxes
        // redraw unchecked.
        List<FilterItem> items = getData();
        setList(items);
    }

    /**
     * 更新数据
     *
     * @param newData 新数据
     */
    public void updateData(List<FilterItem> newData) {
        this.currentList = newData;
        // Read before setNewData replaces the data, so it is the previous size.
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
            // Growth refreshes only the appended range. Old 3 and new 5 give
            // notifyItemRangeChanged(3, 2) for positions 3 and 4. Equal sizes take neither branch.
            if (oldDataSize < newDataSize) {
                // 更新范围内的数据
                notifyItemRangeChanged(oldDataSize, newDataSize - oldDataSize);
            } else if (oldDataSize > newDataSize) {
                // 有删除数据, 对剩下没删除的view进行更新
                notifyDataSetChanged();
            }
        }

    }
}
