/*
 * Binds FileBean rows with optional multi-select. File and video rows show name, time, an icon, a
 * play badge and either size or child count, plus a check box while editMode is on. Selection
 * lives on each bean's select flag, and every bulk selection method also reports each bean it
 * touched to the optional SelectChangeListener. This lets outside code track the selection as it
 * changes. getSelectedPaths collects the paths of selected file and video rows.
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

public class FileManagerV2Adapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public boolean editMode = false;
    public boolean allSelected = false;
    /**
     * 多选变化监听器
     */
    public interface SelectChangeListener {
        /**
         * Called once per bean by the bulk selection methods, after that bean's flag is set, so
         * isSelect already holds the new value.
         */
        void onSelectChanged(FileBean fileBean);
    }
    /**
     * May stay null, and every call site checks for null before use.
     */
    public SelectChangeListener selectChangeListener;
    public Context context;

    public FileManagerV2Adapter(@NonNull List<FileBean> data) {
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        // File rows use their own layout while video rows use the shared list layout. convert
        // binds the same ids for both, so each layout must contain them.
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_file_select_v2);
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.item_filemanger_file);
        // Only the check box is registered for child clicks.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    /**
     * 取消选中所有项
     */
    public void unselectAll() {
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(false);
                // A list of n beans produces n callbacks, all before the single redraw below.
                if( selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(beanList.get(i));
                }
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * 选中所有项
     */
    public void selectAll() {
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(true);
                if( selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(beanList.get(i));
                }

            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }


    @Override
    public void convert(@Nullable BaseViewHolder holder, FileBean item) {
        // context is refreshed on every bind and supplies the unit string for folder rows. Unlike
        // the import list, there is no highlight, arrow, more button or new tag to manage here.
        context = getContext();
        switch (item.getItemType()) {
            case FileBean.ITEMTYPE_FILE:
            case FileBean.ITEMTYPE_VIDEO:
                // The check icon mirrors the bean flag. Outside edit mode the box is hidden.
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                    if (item.isSelect()) {
                        holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }
                FileNameUtils.setFileName(item.getName(), (TextView) holder.getView(R.id.tv_file_name));
                holder.setText(R.id.tv_file_time, DateFormatter.formatDateTime(item.getUpdataTime()));
                //判断为文件夹还是文件
                if (item.getFileType().equals("directory")) {
                    holder.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    // Folders show child count plus unit string. Other entries show an icon
                    // derived from the path and the formatted size.
                    holder.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                } else {
                    FileIconHelper.setFileIcon((ImageView) holder.getView(R.id.iv_fileIcon), item.getPath());
                    holder.setText(R.id.tv_file_info1, DensityUtils.formatFileSize(item.getSize(), 2));
                }
                // An exact match against VIDEO_EXTENSIONS decides whether the play badge is
                // visible.
                holder.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(item.getPath())));
                break;
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        // Reports each bean to the listener but does not redraw, so visible check icons stay as
        // they were until the caller refreshes.
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(false);
                if( selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(beanList.get(i));
                }
            }
        }
        allSelected = false;
    }

    /**
     * 获取是否全选状态
     *
     * @return 是否全选
     */
    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * 获取选中的文件路径列表
     *
     * @return 选中的文件路径列表
     */
    public List<String> getSelectedPaths() {
        // Line rows are excluded even if their flag is set.
        List<String> paths = new ArrayList<>();
        for (FileBean bean : getData()) {
            if (bean.isSelect() && (bean.getItemType() == FileBean.ITEMTYPE_FILE || bean.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                paths.add(bean.getPath());
            }
        }
        return paths;
    }

    /**
     * 获取编辑模式状态
     *
     * @return 是否为编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }
    /**
     * 设置监听器
     *
     * @param listener 监听回调
     */
    public void setSelectChangeListener(SelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    /**
     * 重置编辑状态、全选状态等
     */
    public void resetState() {
        // Bean flags and the listener are not touched and no redraw happens.
        editMode = false;
        allSelected = false;

    }

    /**
     * 更新指定位置的项
     *
     * @param position 项位置
     * @param bean 新的项数据
     */
    public void setItem(int position, FileBean bean) {
        setData(position, bean);
    }

    /**
     * Behaves like selectAll or unselectAll depending on the argument, with a listener callback
     * for each bean, then redraws.
     */
    public void setAllSelected(boolean allSelected) {
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(allSelected);
                if( selectChangeListener != null) {
                    selectChangeListener.onSelectChanged(beanList.get(i));
                }
            }
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }
    /**
     * 设置编辑模式
     *
     * @param mode 编辑模式状态
     */
    public void setEditMode(boolean mode) {
        // Redraws so every row shows or hides its check box.
        editMode = mode;
        notifyDataSetChanged();
    }
    public boolean showNewTag=false;
    public List<String> pathList;
    public void setPathList(List<String> pathlist) {
        this.pathList = pathlist;
    }

    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }
}
