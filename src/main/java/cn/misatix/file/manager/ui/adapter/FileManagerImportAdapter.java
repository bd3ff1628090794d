/*
 * Binds a list of FileBean rows to a RecyclerView through BaseMultiItemQuickAdapter, with a layout
 * registered for each item type and file and video rows filled in convert. Selection lives on the
 * beans themselves through setSelect. editMode, allSelected, selectedPosition and showNewTag are
 * adapter fields that convert reads on every bind. Bulk selection methods flip each bean's flag
 * and most then redraw the list, while setSelectedPosition recolors on-screen views directly and
 * leaves later binds to convert. getSelectedPaths reads the flags back as paths.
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
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileManagerImportAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    public boolean editMode = false;
    public boolean allSelected = false;
    public int selectedPosition = -1;
    public Context context;

    public FileManagerImportAdapter(@NonNull List<FileBean> data) {
        super(data);
        // Line rows get a layout, but convert has no case for their type, so they are shown
        // exactly as the layout inflates.
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_filemanger_file);
        // Video rows share the file layout, so convert can bind the same view ids for both types.
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.item_filemanger_file);
        // Registering these ids lets an item-child click listener receive taps on the check box
        // and the more button.
        addChildClickViewIds(R.id.iv_file_selec,R.id.iv_item_more);
    }

    /**
     * 取消选中所有项
     */
    public void unselectAll() {
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(false);
            }
        }
        // allSelected is set even when the list is empty. notifyDataSetChanged rebinds every
        // visible row so the check icons follow the new flags.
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
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * Runs on every bind and rebind, so each view set in one branch is set again in the other to
     * undo values left by a recycled holder. posi is the item's index in the data and is compared
     * with selectedPosition to pick the highlight color.
     */
    @Override
    public void convert(@Nullable BaseViewHolder holder, FileBean item) {
        context = getContext();
        int posi = getItemPosition(item);

        switch (item.getItemType()) {
            case FileBean.ITEMTYPE_FILE:
            case FileBean.ITEMTYPE_VIDEO:
                // In edit mode the check box replaces both the folder arrow and the more button,
                // and its icon mirrors the bean's select flag.
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                    holder.setVisible(R.id.iv_folder_right, false);
                    holder.setVisible(R.id.iv_item_more, false);
                    if (item.isSelect()) {
                        holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_s);
                    } else {
                        holder.setImageResource(R.id.iv_file_selec, R.mipmap.check_un);
                    }
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                    holder.setVisible(R.id.iv_item_more, true);
                }

                FileNameUtils.setFileName(item.getName(), (TextView) holder.getView(R.id.tv_file_name));
                holder.setText(R.id.tv_file_time, DateFormatter.formatDateTime(item.getUpdataTime()));
                // The same two colors go to the name, info and time texts, matching what
                // setSelectedPosition sets directly on visible views.
                holder.setTextColor(R.id.tv_file_name, posi == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                holder.setTextColor(R.id.tv_file_info1, posi == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));
                holder.setTextColor(R.id.tv_file_time, posi == selectedPosition ? getContext().getResources().getColor(R.color.text_main_selec) : getContext().getResources().getColor(R.color.text_main_343434));

                //判断为文件夹还是文件
                if (item.getFileType().equals("directory")) {
                    // Folders show their child count followed by the unit string, and the arrow
                    // appears only outside edit mode.
                    holder.setImageResource(R.id.iv_fileIcon, R.mipmap.common_folder);
                    holder.setText(R.id.tv_file_info1, item.getChildCount() + context.getString(R.string.unit));
                    if (!editMode) {
                        holder.setVisible(R.id.iv_folder_right, true);
                    }
                } else {
                    // The path-based icon is set first so that the four exact tutorial names
                    // checked below can replace it with their help images; any other name keeps
                    // the path icon.
                    FileIconHelper.setFileIcon((ImageView) holder.getView(R.id.iv_fileIcon), item.getPath());
                    holder.setVisible(R.id.iv_folder_right, false);
                    holder.setText(R.id.tv_file_info1, DensityUtils.formatFileSize(item.getSize(), 2));
                    if(item.getName().equals("教程1：微信文件导入")){
                        holder.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_4);
                    }
                    if(item.getName().equals("教程2：QQ文件导入")){
                        holder.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_5);
                    }
                    if(item.getName().equals("教程3：百度网盘导入")){
                        holder.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_6);
                    }
                    if(item.getName().equals("教程4：夸克网盘导入")){
                        holder.setImageResource(R.id.iv_fileIcon, R.mipmap.item_help_7);
                    }
                }
                // The play badge shows only when the extracted extension is an exact element of
                // VIDEO_EXTENSIONS, since List.contains compares with equals.
                holder.setVisible(R.id.iv_play,Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(item.getPath())));
                // Only the first row can carry the new tag, and only when showNewTag is on and
                // FileUtils4 reports a size above zero for its path. Every other case resets the
                // background and hides the tag so a recycled holder does not keep it.
                if (showNewTag&& getItemPosition(item)==0){
                    if (FileUtils4.getFileSize(item.getPath())>0){
                        holder.setBackgroundResource(R.id.rl_file,R.drawable.shape_bg_tag_newest  );
                        holder.setVisible(R.id.iv_tag_new,true);
                    }else{
                        holder.setBackgroundResource(R.id.rl_file,R.color.transparent  );
                        holder.setVisible(R.id.iv_tag_new,false);
                    }
                }else{

                    holder.setBackgroundResource(R.id.rl_file,R.color.transparent  );
                    holder.setVisible(R.id.iv_tag_new,false);
                }

                break;
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelection() {
        // Same flag reset as unselectAll but without notifyDataSetChanged, so visible check icons
        // keep their old state until the caller refreshes.
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(false);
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
        // Only file and video rows count, so a line row is skipped even if its flag is set. An
        // empty result means nothing is selected.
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
     * 设置编辑模式
     *
     * @param mode 编辑模式状态
     */
    public void setEditMode(boolean mode) {
        // Redraws all rows because convert decides check box, arrow and more-button visibility
        // from editMode.
        editMode = mode;
        notifyDataSetChanged();
    }
    /**
     * 重置编辑状态、全选状态等
     */
    public void resetState() {
        // Leaves bean flags untouched and triggers no redraw, so callers must refresh the list
        // themselves.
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
        // Delegates to the library's setData(int, T), which replaces the item at that index.
        setData(position, bean);
    }

    /**
     * Combines selectAll and unselectAll: true marks every bean, false clears every bean, and then
     * the list redraws.
     */
    public void setAllSelected(boolean allSelected) {
        List<FileBean> beanList = getData();
        if (!ListUtils.isEmpty(beanList)) {
            for (int i = 0; i < beanList.size(); i++) {
                beanList.get(i).setSelect(allSelected);
            }
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }
    public List<String> pathList;
    /**
     * Moves the highlight without a full redraw. Example: with selectedPosition 2, calling with 5
     * sets row 2's three texts to the normal color and clears bean 2's flag, then colors row 5 and
     * sets bean 5's flag. Rows not on screen yield null views, and convert colors them from
     * selectedPosition when they are bound. Passing -1 only clears the old row.
     */
    public void setSelectedPosition(int position) {
        int firstPosition = this.selectedPosition;
        this.selectedPosition = position;

        if (firstPosition != -1) {
            TextView textView = (TextView) getViewByPosition(firstPosition, R.id.tv_file_name  );
            if (textView != null) {
                textView.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView tvFileTime= (TextView) getViewByPosition(firstPosition, R.id.tv_file_info1  );
            if (tvFileTime != null) {
                tvFileTime.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            TextView izFileTime= (TextView) getViewByPosition(firstPosition, R.id.tv_file_time  );
            if (izFileTime != null) {
                izFileTime.setTextColor(getContext().getResources().getColor(R.color.text_main_343434));
            }
            // The old index may lie past the end if the data shrank after it was stored, and the
            // bean update is skipped then.
            if (firstPosition < getData().size())
            {
                getData().get(firstPosition).setSelect(false);
            }
        }

        if (selectedPosition != -1) {
            TextView textView = (TextView) getViewByPosition(selectedPosition, R.id.tv_file_name  );
            if (textView != null) {
                textView.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView tvFileTime= (TextView) getViewByPosition(selectedPosition, R.id.tv_file_info1  );
            if (tvFileTime != null) {
                tvFileTime.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            TextView izFileTime= (TextView) getViewByPosition(selectedPosition, R.id.tv_file_time  );
            if (izFileTime != null) {
                izFileTime.setTextColor(getContext().getResources().getColor(R.color.text_main_selec));
            }
            // Guards the new index the same way before setting its bean's flag.
            if (position < getData().size())
            {
                getData().get(selectedPosition).setSelect(true);
            }
        }
    }

    public void setPathList(List<String> pathlist) {
        this.pathList = pathlist;
    }
    public boolean showNewTag=false;
    /**
     * Read only in convert, so the tag changes on screen after the next rebind.
     */
    public void setShowNewTag(boolean showNewTag) {
        this.showNewTag = showNewTag;
    }
}
