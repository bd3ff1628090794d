/*
 * Drives a file-browser list of FileSelectBean rows in two modes: normal mode shows a more button
 * per row, registered as a child click view, and edit mode shows a checkbox in its place.
 * Selection lives in each bean's selected flag and is mirrored into the checkboxes at bind time.
 * One row can also be highlighted through selectedPosition, which recolors its text and marks its
 * bean. setItems replaces the data and keeps dataSize as the count last announced. The first
 * laid-out row's height is cached in itemHeight for callers.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件浏览
 */
public class FileSelectAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {

    public List<FileSelectBean> items = new ArrayList<>();
    /**
     * Row count recorded by setItems and compared with each new list to choose a notification; it
     * is kept separately from getData().size().
     */
    public AtomicInteger dataSize = new AtomicInteger(0);

    public FileSelectAdapter() {
        super(R.layout.item_file_select);
        addChildClickViewIds(R.id.iv_item_more);
    }

    public ItemActionListener listener;
    public boolean editMode = false;

    /**
     * Every row swaps which of the checkbox and the more button is visible, so the whole list is
     * rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setDataSize(int size) {
        dataSize.set(size);
    }

    /**
     * Adapter position of the highlighted row; -1 means none.
     */
    public int selectedPosition = -1;

    /**
     * Stays 0 until a row has been laid out and measured.
     */
    public int itemHeight = 0;

    @Override
    public void convert(@NonNull BaseViewHolder holder, FileSelectBean item) {
        // The position is looked up from the item itself and compared with selectedPosition below
        // to pick the highlight or the normal text color.
        int adapterPosition = getItemPosition(item);
        if (item == null) {
            return;
        }
        if (itemHeight == 0) {
            // A view has no height before layout, so the measurement is posted to run afterwards;
            // each row bound while itemHeight is still 0 posts its own.
            holder.itemView.post(() -> {
                // 在这里获取ItemView的尺寸
                updateItemHeight(holder);
            });
        }
        ImageView icon = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.loadFileIcon(icon, item.getFile().getPath());
        TextView size = holder.getView(R.id.tv_file_info1);
        size.setText(DensityUtils.formatFileSize(item.getFile().length(), 1));

        holder.setText(R.id.tv_file_time, DateFormatter.formatDate(item.getFile().lastModified()));
        String fileName = item.getFile().getName();
        TextView tvFileName = holder.getView(R.id.tv_file_name);
        FileNameUtils.ellipsizeMiddleWithRatio(fileName, tvFileName, 0.5f);

        holder.setTextColor(R.id.tv_file_name, adapterPosition == selectedPosition ?
                getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));

        holder.setTextColor(R.id.tv_file_info1, adapterPosition == selectedPosition ?
                getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));

        holder.setTextColor(R.id.tv_file_time, adapterPosition == selectedPosition ?
                getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));

        CheckBox checkBox = holder.getView(R.id.ck_select);
        // INVISIBLE rather than GONE keeps the hidden view's space, so row content doesn't shift
        // when edit mode toggles.
        checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
        ImageView imgMore = holder.getView(R.id.iv_item_more);
        imgMore.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        // Detaching first stops setChecked on a recycled row from firing the listener that was
        // bound for its previous item.
        checkBox.setOnCheckedChangeListener(null); // 先移除之前的监听器
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                if (FileSelectAdapter.getListener(FileSelectAdapter.this) != null) {
                    // The position is recomputed from the data list at toggle time instead of
                    // being captured at bind time.
                    FileSelectAdapter.getListener(FileSelectAdapter.this).onFileSelectChanged(item, getItemPosition(item));
                }
            }
        });
    }

    private void updateItemHeight(BaseViewHolder holder) {
        // 获取ItemView的尺寸
        itemHeight = holder.itemView.getHeight();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * 获取所有被选中的条目
     *
     * @return 被选中的条目
     */
    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> selectedBeans = new ArrayList<>();
        // Null entries are skipped; order follows the data list.
        for (FileSelectBean bean : this.getData()) {
            if (bean != null && bean.isSelected()) {
                selectedBeans.add(bean);
            }
        }
        return selectedBeans;
    }

    /**
     * 获取所有被选中的文件
     *
     * @return 集合
     */
    public List<File> getSelectedFiles() {
        List<File> selectedFiles = new ArrayList<>();
        for (FileSelectBean bean : this.getData()) {
            if (bean != null && bean.isSelected()) {
                selectedFiles.add(bean.getFile());
            }
        }
        return selectedFiles;
    }

    public void setItems(List<FileSelectBean> items) {
        this.items = items;
        // The data is swapped before counts are compared; a null list skips all bookkeeping, so
        // dataSize keeps its old value.
        setNewData(items);
        if (this.items != null) {
            int oldCount = dataSize.get();
            int newCount = this.items.size();
            // Example: with dataSize 10, a new list of 15 records 15 and refreshes positions 10 to
            // 14, a list of 6 records 6 and rebinds everything, and a list of 10 sends nothing
            // from here.
            if (oldCount == 0) {
                setDataSize(newCount);
                // 如果原列表为空，直接通知刷新全部
                notifyDataSetChanged();
                return;
            }

            if (oldCount < newCount) {
                // 如果新数据量大于原数据量，则通知增加的部分
                setDataSize(newCount);
                // This local shadows the dataSize field and holds only the number of added rows.
                int dataSize = newCount - oldCount;
                notifyItemRangeChanged(oldCount, dataSize < 0 ? 0 : dataSize);
            } else if (oldCount > newCount) {
                // 如果新数据量小于原数据量，则通知刷新全部
                setDataSize(newCount);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Moves the highlight by recoloring the views currently on screen instead of rebinding, and
     * keeps the beans' selected flags in step so rows bound later show the same state.
     */
    public void setSelectedPosition(int currenIndex) {
        int oldPosition = selectedPosition;
        selectedPosition = currenIndex;

        // getViewByPosition yields null for rows not currently attached, hence the null checks;
        // the bean update still reaches such rows on their next bind.
        if (oldPosition != -1 && oldPosition < getData().size()) {
            TextView tvName = (TextView) getViewByPosition(oldPosition, R.id.tv_file_name);
            if (tvName != null) {
                tvName.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvSize = (TextView) getViewByPosition(oldPosition, R.id.tv_file_info1);
            if (tvSize != null) {
                tvSize.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvTime = (TextView) getViewByPosition(oldPosition, R.id.tv_file_time);
            if (tvTime != null) {
                tvTime.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            //取消之前选中的条目
            getData().get(oldPosition).setSelected(false);
            // setChecked here runs the checkbox listener attached in convert, which writes the
            // flag to that row's bound item and reports the change to the listener.
            CheckBox checkBox = (CheckBox) getViewByPosition(oldPosition, R.id.ck_select);
            if (checkBox != null) {
                checkBox.setChecked(false);
            }
        }
        // Callers must pass -1 or an index below getData().size(), or the getData().get call below
        // fails.
        if (selectedPosition != -1) {
            TextView tvName = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_name);
            if (tvName != null) {
                tvName.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvSize = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_info1);
            if (tvSize != null) {
                tvSize.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvTime = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_time);
            if (tvTime != null) {
                tvTime.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            //选中当前条目
            getData().get(selectedPosition).setSelected(true);
            CheckBox checkBox = (CheckBox) getViewByPosition(selectedPosition, R.id.ck_select);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Static accessor the checkbox callback in convert uses to read whichever listener is set at
     * toggle time.
     */
    public static ItemActionListener getListener(FileSelectAdapter adapter) {
        return adapter.listener;
    }
}
