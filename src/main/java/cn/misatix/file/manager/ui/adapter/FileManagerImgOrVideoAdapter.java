/*
 * Binds FileBean items to a RecyclerView grid through BaseMultiItemQuickAdapter, with divider-line
 * rows left empty and file rows showing a Glide-loaded picture. In edit mode a checkbox reflects
 * each item's select flag. Bulk select and deselect rewrite those flags and track the result in
 * allSelected, and editMode drives the checkbox visibility that convert applies.
 */
package cn.misatix.file.manager.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    public boolean editMode = false;

    public boolean allSelected = false;

    public FileManagerImgOrVideoAdapter(@NonNull List<FileBean> data) {
        // Only ITEMTYPE_FILE gets a picture layout here, and only the checkbox is registered for
        // child clicks.
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_images_video_list);
        addChildClickViewIds(R.id.iv_file_selec);
    }

    /**
     * Clears every flag and rebinds all rows so visible checkboxes switch to check_un.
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

    @Override
    public void convert(@Nullable BaseViewHolder holder, FileBean c) {
        switch (c.getItemType()) {
            case FileBean.ITEMTYPE_LINE:

                break;
            case FileBean.ITEMTYPE_FILE:
                // Both branches set checkbox visibility because holders are recycled. Glide then
                // loads thumbPath when it is non-empty and falls back to the full path otherwise.
                if (editMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                    if (c.isSelect()) {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                    } else {
                        holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                    }
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }
                // 使用 Glide 加载图片，优先使用 thumbPath
                Glide.with(getContext())
                        .load(!TextUtils.isEmpty(c.getThumbPath()) ? c.getThumbPath() : c.getPath())
                        .into((ImageView) holder.getView(R.id.iv_pic));
                break;
        }
    }

    /**
     * Same flag reset as deselectAll but without notifyDataSetChanged, so the caller must refresh
     * the list.
     */
    public void clearSelection() {
        List<FileBean> datas = getData();
        if (!ListUtils.isEmpty(datas)) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setSelect(false);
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

    public void replaceItem(int position, FileBean newItem) {
        setData(position, newItem);
    }

    /**
     * Rebinds all rows so convert shows or hides checkboxes for the new mode.
     */
    public void setEditMode(boolean isOpe) {
        this.editMode = isOpe;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@Nullable BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Resets the two fields only; item flags are kept and no refresh happens.
     */
    public void exitEditMode() {
        this.editMode = false;
        allSelected = false;
    }
}
