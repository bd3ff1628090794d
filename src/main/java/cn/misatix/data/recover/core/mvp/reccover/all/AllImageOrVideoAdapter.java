/*
 * RecyclerView adapter for a grid of recoverable images and videos. Rows are date or folder
 * headers, each followed by its child file and video items. convert binds each row by item type.
 * Header clicks walk forward through the adapter's data list from the header's position and change
 * the selection or expansion of every child up to the next header. Selection and visibility live
 * on each FileBean as its select and show flags, and getSelectedFiles and getSelectedPaths read
 * them back later. The editMode flag decides which selection controls are visible and whether
 * date-header clicks do anything.
 */
package cn.misatix.data.recover.core.mvp.reccover.all;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.RecyclerViewUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.DensityUtils;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.FileTaskUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.FileNameUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AllImageOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * Called after a header toggle (expand, folder select or date group select) with the header
     * item, not the children whose flags it changed.
     */
    public interface OnSelectChangeListener {
        void onSelectChanged(FileBean fileBean);
    }

    /**
     * Reassigned from the item view on every convert call, so it is already set before any click
     * listener created in convert can run toggleGroupSelect, which reads strings from it.
     */
    public Context context;
    /**
     * Read during binding: it shows the checkbox in file and video cells, the select icon on
     * folder headers and the all-select label on date headers, and it lets date-header clicks
     * change anything.
     */
    public boolean editMode = false;
    /**
     * Changed only by the bulk methods below; toggling single groups never recomputes it, so it
     * can disagree with the actual per-item flags.
     */
    public boolean allSelected = false;
    public List<FileBean> fileBeans = new ArrayList<>();
    public OnSelectChangeListener selectListener;
    public List<String> selectedPaths;

    /**
     * Registers one layout per item type. DATE and DIR share item_date, so both bind tv_date and
     * ll_container_date; FILE and VIDEO use different cell layouts that both expose my_image_view,
     * iv_cover and cb_select.
     */
    public AllImageOrVideoAdapter(@NonNull List<FileBean> data) {
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.cell_image_recover_anim);
        addItemType(FileBean.ITEMTYPE_DATE, R.layout.item_date);
        addItemType(FileBean.ITEMTYPE_DIR, R.layout.item_date);
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.cell_video_recover);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, FileBean item) {
        if (item == null) return;
        new StringBuilder().append("fileBean.getItemType():").append(item.getItemType());
        context = helper.itemView.getContext();
        // ITEMTYPE_LINE has no case here, so line rows are inflated but never bound.
        switch (item.getItemType()) {
            case FileBean.ITEMTYPE_DATE: {
                helper.setText(R.id.tv_date, item.getName());
                // The label offers the opposite action: a selected group shows the cancel text, an
                // unselected one shows the select-all text.
                if (item.isSelect()) {
                    helper.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
                } else {
                    helper.setText(R.id.tv_allselec, context.getString(R.string.all_select));
                }
                helper.setVisible(R.id.tv_allselec, editMode);
                // Date headers never use the select icon from the shared layout; they use the
                // tv_allselec text instead.
                helper.setGone(R.id.iv_file_selec, true);

                // 点击日期切换选中状态
                helper.getView(R.id.ll_container_date).setOnClickListener(v -> {
                    toggleGroupSelect(item, helper, v);
                });

                // 点击全选按钮
                helper.getView(R.id.tv_allselec).setOnClickListener(v->{
                    toggleGroupSelect(item, helper, v);
                });
            }
            break;
            case FileBean.ITEMTYPE_DIR: {
                helper.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    helper.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    helper.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                helper.setVisible(R.id.iv_show, true);
                // The folder's own select icon shows only in edit mode; the expand arrow always
                // shows.
                helper.setVisible(R.id.iv_file_selec, editMode);
                // 点击日期前的选中图标
                helper.getView(R.id.iv_file_selec).setOnClickListener(v -> {
                    toggleItemSelect(item, helper, v);
                });
                // 展开标志
                ImageView ivTag = helper.getView(R.id.iv_show);
                // A rotation of 90 degrees marks an expanded folder. toggleGroupExpand uses the
                // same rule, so the arrow keeps its state when the row is rebound.
                if (item.isShow()) {
                    ivTag.setRotation(90f);
                } else {
                    ivTag.setRotation(0.0f);
                }
                View.OnClickListener onClickListener = v -> {
                    toggleGroupExpand(item, ivTag, helper, v);
                };
                helper.getView(R.id.ll_container_date).setOnClickListener(onClickListener);
            }
            break;
            case FileBean.ITEMTYPE_VIDEO: {
                ImageView imageView = helper.getView(R.id.my_image_view);
                View clContainer = helper.getView(R.id.ll_root);
                // Each video cell is a quarter of the screen width, for example 1080 px / 4 = 270
                // px, giving a 270 x 270 thumbnail. The root keeps that width and wraps its
                // height. The cast needs the adapter's context to be an Activity.
                int widthPixels = ((Activity) getContext()).getResources().getDisplayMetrics().widthPixels / 4;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, widthPixels);
                imageView.setLayoutParams(params);
                clContainer.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only the visibility is set when shown, so the quarter-width params set just
                // above stay in place; setViewVisible(true) would replace the width with
                // MATCH_PARENT.
                if (item.isShow()) {
                    clContainer.setVisibility(View.VISIBLE);
                } else {
                    setViewVisible(clContainer, false);
                }

                // With scoped storage, paths under Android/data are loaded through a DocumentFile
                // Uri rather than the raw path.
                if (FileOpenUtils.isScopedStorage() && item.getPath().contains("Android/data")) {
                    DocumentFile fileUri = DocumentFileUtils.getDocumentFile(imageView.getContext(), item.getPath());
                    Glide.with(getContext()).load(fileUri.getUri())
                            .centerCrop()
                            .placeholder(R.drawable.ic_def)
                            .into(imageView);
                } else {
                    Glide.with(getContext()).load(item.getPath())
                            .centerCrop()
                            .placeholder(R.drawable.ic_def)
                            .into(imageView);
                }
                // 文件大小
                TextView tvSize = helper.getView(R.id.imgDaxiaoTextView);
                // If reading the size throws, the message is shown as a toast and the rest of the
                // cell is still bound.
                try {
                    long fileSizeLong = FileUtils4.getFileSize(item.getPath());
                    String fileSize = DensityUtils.formatSize(fileSizeLong, 1);
                    tvSize.setText(fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(AppContext.getContext(), e.getMessage());
                }
                TextView tvDate = helper.getView(R.id.imgChicunTextView);
                String dateStr = FileUtils4.getFileDate(item.getPath());
                tvDate.setText(dateStr);
                // 选中标志
                ImageView ivCover = helper.getView(R.id.iv_cover);
                ivCover.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
                CheckBox cbSelect = helper.getView(R.id.cb_select);
                cbSelect.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
                // The old listener is removed before setChecked so setting the state during
                // binding cannot fire a listener from an earlier bind. The box is made
                // unclickable, so taps on it do not flip it.
                cbSelect.setOnCheckedChangeListener(null);
                cbSelect.setChecked(item.isSelect());
                cbSelect.setClickable(false);
            }
            break;
            case FileBean.ITEMTYPE_FILE: {
                ImageView imgThumb = helper.getView(R.id.my_image_view);
                String thumbPath;
                // An empty thumbnail path falls back to the file's own path, so the image itself
                // is loaded as its thumbnail.
                if (TextUtils.isEmpty(item.getThumbPath())) {
                    thumbPath = item.getPath();
                } else {
                    thumbPath = item.getThumbPath();
                }
                CheckBox cbCheck = helper.getView(R.id.cb_select);
                // Outside edit mode the checked state is not updated, because the box is hidden.
                if (editMode) {
                    helper.setVisible(R.id.cb_select, true);
                    cbCheck.setChecked(item.isSelect());
                } else {
                    helper.setVisible(R.id.cb_select, false);
                }
                // Thumbnails load only for expanded items; collapsed cells skip the Glide request.
                if (item.isShow()) {
                    if (FileTaskUtils.isAndroidDataPath(thumbPath)) {
                        DocumentFile documentFile = DocumentFileUtils.getDocumentFile(context, thumbPath);
                        // If the document does not exist, the pending Glide request on this view
                        // is cleared so a recycled view does not later show an older image, and
                        // the placeholder is shown instead.
                        if (documentFile.exists()) {
                            Glide.with(context).load(documentFile.getUri()).placeholder(R.drawable.ic_def).into(imgThumb);
                        } else {
                            Glide.with(context).clear(imgThumb);
                            imgThumb.setImageResource(R.drawable.ic_def);
                        }
                    } else {
                        Glide.with(context).load(thumbPath).placeholder(R.drawable.ic_def).into(imgThumb);
                    }
                }
                // 图片名称
                TextView tv_imgChicunTextView = helper.getView(R.id.imgChicunTextView);
                String fileName = FileNameUtils.getFileName(item.getPath());
                tv_imgChicunTextView.setText(fileName);
                // 文件大小
                TextView imgDaxiaoTextView = helper.getView(R.id.imgDaxiaoTextView);
                long fileSizeLong = FileUtils4.getFileSize(item.getPath());
                // Only a positive size is formatted and written to the label.
                if (fileSizeLong > 0) {
                    String fileSize = DensityUtils.formatSize(fileSizeLong, 1);
                    imgDaxiaoTextView.setText(fileSize);
                }
                // 选中标志
                ImageView ivCover = helper.getView(R.id.iv_cover);
                ivCover.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);

                cbCheck.setClickable(false);
                // Collapsed file cells shrink to 0 x 0 and become GONE, so the group's cells take
                // no space in the grid.
                setViewVisible(helper.getView(R.id.ll_root), item.isShow());
            }
            break;
        }
    }

    /**
     * 切换文件夹展开切换
     */
    private void toggleGroupExpand(FileBean groupItem, ImageView ivTag, BaseViewHolder holder,View v) {
        // Flips the folder's show flag and copies it to every FILE or VIDEO child after the
        // header, stopping at the next DATE or DIR row; other types such as line rows are skipped
        // without stopping the walk. For example, with a header at 3, files at 4 to 6 and the next
        // header at 7, rows 4, 5 and 6 change.
        groupItem.setShow(!groupItem.isShow());
        if (groupItem.isShow()) {
            ivTag.setRotation(90f);
        } else {
            ivTag.setRotation(0.0f);
        }
        int position = holder.getAdapterPosition();
        int groupPos = position;
        // 同步该分组下的子项，遇到下一个日期项时停止
        for (int i = groupPos + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                break;
            }
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                continue;
            }
            getData().get(i).setShow(groupItem.isShow());
            FileBean child = getData().get(i);
            FrameLayout flPic = (FrameLayout) getViewByPosition(i, R.id.fl_pic);
            ViewGroup.LayoutParams params;
            if (flPic != null) {
                ImageView ivPic = (ImageView)flPic.findViewById(R.id.iv_pic);
            }
            // When no fl_pic view is found at that position, the row is rebound instead, and
            // convert applies the new show flag to ll_root through setViewVisible.
            if (flPic == null) {
                notifyItemChanged(i);
                continue;
            }
            // For a found view the change is applied in place: full width and wrapped height when
            // shown, zero size and GONE when hidden.
            params = flPic.getLayoutParams();
            if (getData().get(i).isShow()) {
                flPic.setVisibility(View.VISIBLE);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                flPic.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            flPic.setLayoutParams(params);
        }
        if(selectListener != null) {
            selectListener.onSelectChanged(groupItem);
        }
    }

    /**
     * 切换当前文件选中状态
     */
    private void toggleItemSelect(FileBean groupItem, BaseViewHolder holder,View v) {
        // Used by the folder header's select icon. It flips the header's select flag and copies it
        // to each child up to the next header. Unlike toggleGroupSelect, it does not check
        // editMode itself; the icon it hangs on is only visible in edit mode.
        groupItem.setSelect(!groupItem.isSelect());
        if (groupItem.isSelect()) {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
        } else {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
        }
        int position = holder.getAdapterPosition();
        int groupPos = position;
        // 同步该分组下的子项，遇到下一个日期项时停止
        for (int i = groupPos + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                break;
            }
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                continue;
            }
            getData().get(i).setSelect(groupItem.isSelect());
            // Rebinding lets convert redraw iv_cover and cb_select from the new flag. The direct
            // iv_file_selec update below only affects rows whose layout has that view.
            notifyItemChanged(i);
            ImageView ivSelect = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
            if (ivSelect != null) {
                if (getData().get(i).isSelect()) {
                    ivSelect.setImageResource(R.drawable.check_s);
                } else {
                    ivSelect.setImageResource(R.drawable.check_un);
                }
            }
        }
        if(selectListener != null) {
            selectListener.onSelectChanged(groupItem);
        }
    }

    /**
     * 切换文件夹选中切换
     */
    private void toggleGroupSelect(FileBean groupItem, BaseViewHolder holder,View v) {
        // Date-header clicks are ignored outside edit mode, even though the row stays clickable.
        if (!editMode) {
            // 非编辑模式，不处理点击事件
            return;
        }
        // The child walk below matches toggleItemSelect's, but the header's own feedback here is
        // the all-select label, not an icon.
        groupItem.setSelect(!groupItem.isSelect());
        if (groupItem.isSelect()) {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
        } else {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select));
        }
        int position = holder.getAdapterPosition();
        int groupPos = position;
        // 同步该分组下的子项，遇到下一个日期项时停止
        for (int i = groupPos + 1; i < getData().size(); i++) {
            if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                break;
            }
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                continue;
            }
            getData().get(i).setSelect(groupItem.isSelect());
            notifyItemChanged(i);
            ImageView ivSelect = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
            if (ivSelect != null) {
                if (getData().get(i).isSelect()) {
                    ivSelect.setImageResource(R.drawable.check_s);
                } else {
                    ivSelect.setImageResource(R.drawable.check_un);
                }
            }
        }
        if(selectListener != null) {
            selectListener.onSelectChanged(groupItem);
        }
    }

    // 全选
    public void selectAll() {
        // Marks every row, headers included, so date labels and folder icons also show the
        // selected state after the full refresh. getSelectedFiles later filters out the headers.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    // 取消全选
    public void deselectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    // 取消全选（不刷新界面）
    public void clearSelection() {
        // Same as deselectAll but with no notify; the caller must refresh the list itself or
        // visible rows keep showing the old state.
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;

    }


    // 获取所有选中的文件
    public List<FileBean> getSelectedFiles() {
        // Only FILE and VIDEO rows count, so selected headers never appear in the result. The
        // order follows the adapter list.
        List<FileBean> selectedFilesBean = new ArrayList<>();
        for (FileBean fileBean : getData()) {
            if (fileBean.isSelect() && (fileBean.getItemType() == FileBean.ITEMTYPE_FILE || fileBean.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                selectedFilesBean.add(fileBean);
            }
        }
        return selectedFilesBean;
    }

    public List<String> getSelectedPaths() {
        List<String> selectedFiles = new ArrayList<>();
        // Same filter as getSelectedFiles, returning each item's path in list order.
        for (FileBean fileBean : getData()) {
            if (fileBean.isSelect() && (fileBean.getItemType() == FileBean.ITEMTYPE_FILE || fileBean.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                selectedFiles.add(fileBean.getPath());
            }
        }
        new StringBuilder().append("list.size():").append(selectedFiles.size());
        return selectedFiles;
    }


    // 是否全选
    public boolean isAllSelected() {
        return allSelected;
    }

    // 是否处于编辑模式
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 替换指定位置的元素
     */
    public void replaceItem(int index, FileBean t) {
        // Delegates to the base adapter's setData(index, item), which replaces that position in
        // its list.
        setData(index, t);
    }

    /**
     * The general form of selectAll and deselectAll: sets every row's flag and the allSelected
     * flag to the given value, then refreshes.
     */
    public void setAllSelected(boolean isSelec) {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(isSelec);
            }
        }
        allSelected = isSelec;
        notifyDataSetChanged();
    }
    /**
     * Clears editMode and allSelected. Each item's select flag is left as it is; deselectAll or
     * clearSelection resets those.
     */
    public void exitEditMode() {
        // 退出编辑模式
        this.editMode = false;
        this.allSelected = false;
        // 刷新界面
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because checkboxes, icons and labels in every visible row depend on
     * editMode.
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        // 刷新界面
        notifyDataSetChanged();
    }

    /**
     * 控制控件是否隐藏
     * @param layout 目标控件
     * @param isshow 是否显示
     */
    public final void setViewVisible(View layout, boolean isshow) {
        // A null view is ignored. Otherwise the view must already have layout params. Shown means
        // VISIBLE with MATCH_PARENT width and WRAP_CONTENT height; hidden means GONE at 0 x 0.
        if(layout == null) return;
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (isshow) {
            layout.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        layout.setLayoutParams(params);
    }

    /**
     * At most one listener is held; a later call replaces it, and null turns the callbacks off.
     */
    public void setSelectListener(OnSelectChangeListener listener) {
        this.selectListener = listener;
    }

    public void setSelectedPaths(List<String> tmpSelectList) {
        this.selectedPaths = tmpSelectList;
    }

    /**
     * DATE and DIR rows span the full grid width, so each group starts on its own row while its
     * file and video cells share rows.
     */
    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, FileBean.ITEMTYPE_DATE);
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, FileBean.ITEMTYPE_DIR);
    }
}
