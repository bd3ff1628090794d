/*
 * Multi-type adapter for a file browser list that binds FileBean rows and manages an edit mode
 * with per-row selection. The constructor registers layouts for line, file and video types, and
 * makes the selection checkbox a child-click target. convert draws file and video rows only: it
 * shows a checkbox or a folder arrow depending on editMode, and a child count for directories or a
 * formatted size for other files. selectAll, clearSelection and resetSelection set every bean's
 * isSelect flag together with allSelected, and only the first two redraw the list.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * Public, and also changed through setEditMode, which redraws, or exitEditMode, which does
     * not.
     */
    public boolean editMode = false;
    /**
     * Set true only by selectAll and false by clearSelection, resetSelection and exitEditMode; it
     * does not follow changes to a single row's isSelect.
     */
    public boolean allSelected = false;

    public FileManagerAdapter(@NonNull List<FileBean> data) {
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_filemanger_file);
        // Video rows reuse the file layout, so convert binds both types through the same view ids.
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.item_filemanger_file);
        // Taps on the checkbox are delivered to the adapter's child-click listener rather than as
        // a click on the whole row.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    public void clearSelection() {
        List<FileBean> list = getData();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();

    }


    public void selectAll() {
        List<FileBean> list = getData();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();

    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, FileBean item) {
        switch (item.getItemType()) {
            case FileBean.ITEMTYPE_FILE:
            case FileBean.ITEMTYPE_VIDEO:
                // In edit mode the arrow is hidden and the checkbox image follows isSelect;
                // outside edit mode the checkbox is hidden and the arrow is decided below from the
                // file type.
                if (editMode) {
                    helper.setVisible(R.id.iv_file_selec, true);
                    helper.setVisible(R.id.iv_folder_right, false);
                    if (item.isSelect()) {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    helper.setVisible(R.id.iv_file_selec, false);
                }

                //                判断是否为文件，是则显示大小，否则显示隐藏文件夹”>“
                helper.setText(R.id.tv_file_name,item.getName());
                helper.setText(R.id.tv_file_time, DateFormatter.formatDateTime(item.getUpdataTime()));
                // fileType must be non-null for file and video rows, and only the exact string
                // directory counts as a folder; e.g. a folder holding 3 children shows 3 followed
                // by the item unit.
                if (item.getFileType().equals("directory")) {
                    helper.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                    helper.setText(R.id.tv_file_info1, item.getChildCount() + "项");
                    if (!editMode) {
                        helper.setVisible(R.id.iv_folder_right, true);
                    }
                } else {
                    FileIconHelper.setIcon(helper.getView(R.id.iv_fileIcon), item.getPath());
                    helper.setVisible(R.id.iv_folder_right, false);
                    // Non-directory rows show their size formatted with a precision argument of 2
                    // and never show the folder arrow.
                    helper.setText(R.id.tv_file_info1, DensityUtils.formatSize(item.getSize(), 2));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Does the same work as clearSelection but without notifyDataSetChanged, so the caller must
     * refresh the list.
     */
    public void resetSelection() {
        List<FileBean> list = getData();
        if (!ListUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(false);
            }
        }
        allSelected = false;

    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void replaceItem(int position, FileBean newdata) {
        setData(position, newdata);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Unlike setEditMode(false), it neither redraws nor touches any bean's isSelect, so the caller
     * refreshes the list afterwards.
     */
    public void exitEditMode() {
        this.editMode=false;
        allSelected=false;
    }
}
