/*
 * Shows a breadcrumb of PathItem names in which the last entry gets a highlight color. items holds
 * the same list passed to the superclass, so addItem and the remove methods change the adapter's
 * data directly and then notify it.
 */
package cn.misatix.file.manager.ui.adapter;

import cn.zenravio.zipfile.compress.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.PathItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerPathAdapter extends BaseQuickAdapter<PathItem, BaseViewHolder> {
    public List<PathItem> items;

    public FileManagerPathAdapter(int layoutResId, @NonNull List<PathItem> data) {
        super(layoutResId, data);
        this.items = data;
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, PathItem item) {
        helper.setText(R.id.title_Name, item.getName());
        // The color depends on being last, which is why addItem redraws every row instead of
        // inserting one.
        if (getItemPosition(item) == (getData().size() - 1)) {
            helper.setTextColorRes(R.id.title_Name, R.color.yellow_ff8a00);
        } else {
            helper.setTextColorRes(R.id.title_Name, R.color.text_main);
        }
    }

    public void addItem(PathItem newItem) {
        items.add(newItem);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void removeLastItem() {
        // 移除最后一个路径项 (即路径条目).
        if (items == null) return;
        int lastIndex = getItemCount() - 1;
        items.remove(lastIndex);
        // A full redraw lets the new last row pick up the highlight color.
        notifyDataSetChanged();

    }
}
