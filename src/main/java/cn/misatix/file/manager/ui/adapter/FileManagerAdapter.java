/*
 * Binds a list of FileBean entries to RecyclerView rows through BaseMultiItemQuickAdapter, where
 * divider-line items get their own layout and file and video items share one row layout. For file
 * and video items, convert fills in the name, time, size or folder child count, icon and play
 * marker. It also styles each row from shared adapter state: editMode, selectedPosition and
 * showNewestTag. Selection is stored as the select flag on each FileBean; bulk methods rewrite
 * those flags and refresh the list, while setSelectedPosition recolors bound views directly.
 * getSelectedFiles and getSelectedPaths read the flags back and skip line items.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Reassigned from getContext() at the start of every convert call and used there to look up
     * the folder count unit string.
     */
    public Context context;

    /**
     * Read by convert to choose between the checkbox and the more icon; change it through
     * setEditMode so bound rows are rebound.
     */
    public boolean editMode = false;

    /**
     * Records the last bulk select or deselect call and is not recomputed when single item flags
     * change.
     */
    public boolean allSelected = false;

    // 控制是否显示最新文件标识
    public boolean showNewestTag = false;

    /**
     * Clears every item's flag and rebinds all rows so every checkbox shows check_un; on an empty
     * list only the field and refresh run.
     */
    public void deselectAll() {
        List<FileBean> datas = getData();
        if (!ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    public void selectAll() {
        List<FileBean> datas = getData();
        if (!ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * Runs for each bound row; line items get no binding, and file and video items share one
     * branch because they use the same layout.
     */
    @Override
    public void convert(@Nullable BaseViewHolder holder, FileBean c) {
        context = getContext();
        // Data index of this bean, compared with selectedPosition so that rows rebound after
        // scrolling keep the highlight set by setSelectedPosition.
        int position = getItemPosition(c);
        switch (c.getItemType()) {
            case FileBean.ITEMTYPE_LINE:

                break;
            case FileBean.ITEMTYPE_FILE:
            case FileBean.ITEMTYPE_VIDEO:
                // Rows are recycled, so each visibility is set in both branches to undo state left
                // by the previous item bound to this holder.
                holder.setVisible(R.id.iv_item_more, true);
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec,true);
                    holder.setVisible(R.id.iv_file_selec, true);
                    holder.setVisible(R.id.iv_item_more, false);
                    if (c.isSelect()) {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                    holder.setVisible(R.id.iv_item_more, true);
                }
                FileNameUtils.setFileName(c.getName(), (TextView) holder.getView(R.id.tv_file_name));
                // For example, with selectedPosition 3 the item at index 3 gets text_main_selec on
                // name, size and time, and every other row gets text_main_343434.
                holder.setTextColor(R.id.tv_file_name, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                holder.setTextColor(R.id.tv_file_info1, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                holder.setTextColor(R.id.tv_file_time, position == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                holder.setText(R.id.tv_file_time, DateFormatter.formatDateTime(c.getUpdataTime()));
                // Folders show the folder icon and their child count followed by the unit string,
                // for example 5 children become "5" plus that string, instead of a byte size.
                if (c.getFileType().equals("directory")) {
                    holder.setVisible(R.id.iv_file_selec, editMode);
                    holder.setVisible(R.id.iv_item_more, !editMode);
                    holder.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                    holder.setText(R.id.tv_file_info1, c.getChildCount() + context.getString(R.string.unit));
                    holder.setVisible(R.id.iv_folder_right, false);
                } else {
                    FileIconHelper.loadIcon((ImageView) holder.getView(R.id.iv_fileIcon),c.getPath());
                    holder.setVisible(R.id.iv_folder_right, false);
                    holder.setText(R.id.tv_file_info1, DensityUtils.formatSize(c.getSize(), 2));
                }
                // The play marker appears only when the path's extension is an exact,
                // case-sensitive match for an entry in VIDEO_EXTENSIONS, since List.contains
                // compares with String.equals.
                List<String> vList = Arrays.asList(FileExtensions.VIDEO_EXTENSIONS);
                holder.setVisible(R.id.iv_play, vList.contains(FileNameUtils.getExtension(c.getPath())));

                // 处理最新文件标识
                // 只在showNewestTag为true且当前项目位于第一位时显示标识
                if (showNewestTag && getItemPosition(c) == 0) {
                    holder.setBackgroundResource(R.id.rl_file,R.drawable.shape_bg_tag_newest);
                    holder.setVisible(R.id.iv_tag_new,true);
                } else {
                    holder.setBackgroundResource(R.id.rl_file,R.color.transparent);
                    holder.setVisible(R.id.iv_tag_new,false);
                }
                break;
        }
    }

    /**
     * File and video types share the same row layout; registering the checkbox and more icon as
     * child click views sends their taps to the base adapter's child click listener rather than
     * the row click.
     */
    public FileManagerAdapter(@NonNull List<FileBean> data) {
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_filemanger_file);
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.item_filemanger_file);
        addChildClickViewIds(R.id.iv_file_selec, R.id.iv_item_more);
    }

    /**
     * Clears every flag and reports each item to the listener, whether or not it was selected; it
     * does not refresh views itself.
     */
    public void deselectAllNotifying() {
        List<FileBean> datas = getData();
        if (!ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(false);
                if (listener != null) {
                    listener.onSelectChanged(datas.get(i));
                }
            }
        }
        allSelected = false;
    }
    /**
     * Returns flagged file and video items in list order, skipping line items even when flagged;
     * with no match the result is an empty list.
     */
    public List<FileBean> getSelectedFiles() {
        List<FileBean> selectedFiles = new ArrayList<>();
        for (FileBean file : getData()) {
            if (file.isSelect() && (file.getItemType() == FileBean.ITEMTYPE_FILE || file.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                selectedFiles.add(file);
            }
        }
        return selectedFiles;
    }

    /**
     * Same filter as getSelectedFiles but collects paths, so both lists stay index-aligned for the
     * same data.
     */
    public List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        for (FileBean file : getData()) {
            if (file.isSelect() && (file.getItemType() == FileBean.ITEMTYPE_FILE || file.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                selectedPaths.add(file.getPath());
            }
        }
        return selectedPaths;
    }


    public boolean isAllSelected() {
        return allSelected;
    }

    // 选中位置
    public int selectedPosition = -1;

    /**
     * Single selection: unmarks the previous index and marks the new one, with -1 meaning none.
     * Views are recolored in place; getViewByPosition yields null for rows without a bound view,
     * and those rows pick up the colors from convert later. Any value other than -1 must be a
     * valid data index, otherwise getData().get throws. Example: from 2 to 5, item 2 loses its
     * flag and highlight and item 5 gains both.
     */
    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        // 刷新旧位置的颜色
        if (lastPosition != -1) {
            TextView oldTvName = (TextView) getViewByPosition(lastPosition, R.id.tv_file_name);
            if (oldTvName != null) {
                oldTvName.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView oldTvInfo1 = (TextView) getViewByPosition(lastPosition, R.id.tv_file_info1);
            if (oldTvInfo1 != null) {
                oldTvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView oldTvInfo2 = (TextView) getViewByPosition(lastPosition, R.id.tv_file_time);
            if (oldTvInfo2 != null) {
                oldTvInfo2.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            // Keeps the item flag in step with the highlight so getSelectedFiles reports the
            // single chosen item.
            getData().get(lastPosition).setSelect(false);
            ImageView ivSel = (ImageView) getViewByPosition(lastPosition, R.id.iv_file_selec);
            if (ivSel != null) {
                ivSel.setImageResource(R.drawable.check_un);
            }
        }
        // 刷新新位置的颜色
        if (selectedPosition != -1) {
            TextView tvName = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_name);
            if (tvName != null) {
                tvName.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvInfo1 = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_info1);
            if (tvInfo1 != null) {
                tvInfo1.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvInfo2 = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_time);
            if (tvInfo2 != null) {
                tvInfo2.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            getData().get(selectedPosition).setSelect(true);
            ImageView ivSel = (ImageView) getViewByPosition(selectedPosition, R.id.iv_file_selec);
            if (ivSel != null) {
                ivSel.setImageResource(R.drawable.check_s);
            }
        }
    }

    public void replaceItem(int position, FileBean newItem) {
        setData(position, newItem);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Resets only the two fields; item flags stay set and rows are not rebound until the caller
     * refreshes.
     */
    public void exitEditMode() {
        this.editMode = false;
        allSelected = false;
    }


    public boolean selectionLocked = false; // 锁定状态

    /**
     * Combines selectAll and deselectAll into one call: every flag and allSelected take the given
     * value, then all rows rebind.
     */
    public void setAllSelected(boolean allSelected) {
        List<FileBean> datas = getData();
        if (!ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(allSelected);
            }
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * Full refresh so convert reruns with the new mode for every visible row.
     */
    public void setEditMode(boolean isOpe) {
        this.editMode = isOpe;
        notifyDataSetChanged();
    }

    // 设置锁定状态
    public void setSelectionLocked(boolean locked) {
        this.selectionLocked = locked;
    }

    /**
     * In this class it is invoked only from deselectAllNotifying, once per item.
     */
    public OnSelectChangeListener listener;

    // 路径列表
    public List<String> pathList;

    public interface OnSelectChangeListener {
        void onSelectChanged(FileBean item);
    }

    public void setListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置路径列表
     * @param pathList 路径列表
     */
    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    /**
     * 设置是否显示最新文件标识
     * @param showNewestTag 是否显示最新文件标识
     */
    public void setShowNewestTag(boolean showNewestTag) {
        this.showNewestTag = showNewestTag;
    }
}
