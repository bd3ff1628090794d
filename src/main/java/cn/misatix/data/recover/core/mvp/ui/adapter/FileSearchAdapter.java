/*
 * Shows search hits as checkable file rows and tracks which ones are selected. Each FileSelectBean
 * carries its own selected flag: convert mirrors that flag into the row's CheckBox, and a toggle
 * writes it back into the bean at the holder's adapter position before notifying the optional
 * ItemActionListener. getSelectedFiles and getSelectedBeans read the flags back out of the current
 * data list, and setSearchResults replaces that list.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件搜索 适配器
 */
public class FileSearchAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {

    /**
     * Holds the same list reference last passed to setSearchResults, which may be null.
     */
    public List<FileSelectBean> searchResults = new ArrayList<>();
    public ItemActionListener listener;

    public FileSearchAdapter() {
        super(R.layout.item_file_search);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, FileSelectBean item) {
        if (item == null) {
            return;
        }
        ImageView icon = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.loadFileIcon(icon, item.getFile().getPath());
        holder.setText(R.id.tv_file_info1,
                DensityUtils.formatFileSize(item.getFile().length(), 1));

        holder.setText(R.id.tv_file_time, DateFormatter.formatDate(
                item.getFile().lastModified()));
        holder.setText(R.id.tv_file_name, item.getFile().getName());
        CheckBox checkBox = holder.getView(R.id.ck_select);
        // Detaching first means setChecked, while restoring a recycled row's state, can't fire the
        // callback bound for the row's previous item and flip that bean.
        checkBox.setOnCheckedChangeListener(null); // 先移除之前的监听器
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onItemChecked(holder, item, buttonView, isChecked);
        });
    }


    private void onItemChecked(@NonNull BaseViewHolder helper, FileSelectBean item,
                               CompoundButton buttonView, boolean isChecked) {
        // The bean is fetched by the holder's current adapter position rather than through the
        // captured item, while the listener is handed the captured item together with that
        // position.
        this.getData().get(helper.getAdapterPosition()).setSelected(isChecked);
        if (listener != null) {
            listener.onFileSelectChanged(item, helper.getAdapterPosition());
        }

    }


    /**
     * 获取所有被选中的文件集合
     *
     * @return 被选中的文件
     */
    public List<File> getSelectedFiles() {
        // Order follows the adapter's data list; when nothing is selected an empty list is
        // returned.
        List<File> selectedFiles = new ArrayList<>();
        for (FileSelectBean bean : getData()) {
            if (bean.isSelected()) {
                selectedFiles.add(bean.getFile());
            }
        }
        return selectedFiles;
    }

    /**
     * 获取所有被选中的条目集合
     *
     * @return 被选中的条目
     */
    public List<FileSelectBean> getSelectedBeans() {
        List<FileSelectBean> selectedBeans = new ArrayList<>();
        for (FileSelectBean bean : getData()) {
            if (bean.isSelected()) {
                selectedBeans.add(bean);
            }
        }
        return selectedBeans;
    }

    /**
     * 设置搜索结果，并更新列表
     *
     * @param results 搜索到的新数据
     */
    public void setSearchResults(List<FileSelectBean> results) {
        this.searchResults = results;
        // The old size is read before setNewData swaps the list, so the comparison is between
        // previous and new counts; e.g. 4 old and 7 new refreshes positions 4 to 6. Equal counts
        // and a null list send no notification from here.
        int oldCount = getData().size();
        setNewData(searchResults);
        if (searchResults != null) {
            int newCount = searchResults.size();
            if (oldCount == 0) {
                // 如果原列表为空，直接通知刷新全部
                notifyDataSetChanged();
                return;
            }

            if (oldCount < newCount) {
                // 如果新数据量大于原数据量，则通知增加的部分
                notifyItemRangeChanged(oldCount, newCount - oldCount);
            } else if (oldCount > newCount) {
                // 如果新数据量小于原数据量，则通知刷新全部
                notifyDataSetChanged();
            }
        }

    }


    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
