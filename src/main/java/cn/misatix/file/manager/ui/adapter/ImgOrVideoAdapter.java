/*
 * Binds a flat list of FileBean rows into a grouped picture and video grid, where each header row
 * (ITEMTYPE_DATE or ITEMTYPE_DIR) owns the media rows (ITEMTYPE_FILE or ITEMTYPE_VIDEO) that
 * follow it, up to the next header. Selection is kept on each bean's select flag, while selectMode
 * and allSelected are adapter-wide switches that convert reads on every bind. Click handlers
 * change these flags and report each touched bean through OnItemSelectListener. Header clicks walk
 * forward from the header's adapter position to change the selection or show flag of that group's
 * media rows. A group is collapsed by shrinking each row's fl_pic frame to zero size rather than
 * removing items, so positions in getData stay stable.
 */
package cn.misatix.file.manager.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.RecyclerViewUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are never inserted or removed to collapse or select, so the same position walk works for
 * grouping, selection and collapse alike.
 */
public class ImgOrVideoAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * Captured from the item view in convert, so it is only set once at least one row has been
     * bound; toggleGroupSelect relies on it for its label strings.
     */
    public Context context;
    public boolean selectMode = false; // 是否处于选择模式
    public boolean allSelected = false; // 是否全选
    /**
     * Consulted only when ITEMTYPE_VIDEO rows are bound; while it is null or empty, those rows
     * keep whatever select flag their bean already holds.
     */
    public List<String> selectedPaths; // 保存被选中的视频、或者图片的路径
    public List<FileBean> cachedFiles = new ArrayList<>();
    public OnItemSelectListener listener;

    /**
     * ITEMTYPE_DATE and ITEMTYPE_DIR share item_date, and ITEMTYPE_FILE and ITEMTYPE_VIDEO share
     * item_images_video_list, so handlers can look up the same view ids across those pairs.
     */
    public ImgOrVideoAdapter(@NonNull List<FileBean> data) {
        super(data);
        addItemType(FileBean.ITEMTYPE_LINE, R.layout.item_filemanger_line);
        addItemType(FileBean.ITEMTYPE_FILE, R.layout.item_images_video_list);
        addItemType(FileBean.ITEMTYPE_DATE, R.layout.item_date);
        addItemType(FileBean.ITEMTYPE_DIR, R.layout.item_date);
        addItemType(FileBean.ITEMTYPE_VIDEO, R.layout.item_images_video_list);
        // Registers the checkbox for the base adapter's child-click dispatch; convert also sets
        // its own click listener on the same view.
        addChildClickViewIds(R.id.iv_file_selec);
    }

    @Override
    public void convert(@Nullable BaseViewHolder holder, FileBean item) {
        context = holder.itemView.getContext();
        int itemType = item.getItemType();
        switch (itemType) {
            case FileBean.ITEMTYPE_FILE: // 普通图片/视频
                // The checkbox icon always mirrors the bean's flag, while its visibility depends
                // only on the adapter-wide selectMode.
                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                if (selectMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }

                // Rows in a collapsed group skip image loading; onExpandClick loads the picture
                // when the group is opened while the row is on screen.
                if(item.isShow()){
                    FileIconHelper.loadImage(holder.getView(R.id.iv_pic), item.getPath());
                }
                // The listener captures the bean and holder bound at this moment, and each rebind
                // replaces it, so a recycled view never toggles a bean it no longer shows.
                holder.getView(R.id.iv_file_selec).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelect(!item.isSelect());
                        if (item.isSelect()) {
                            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                        }else {
                            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                        }
                        if (listener != null) {
                            listener.onSelectChanged(item);
                        }
                    }
                });
                // Applies the group's collapsed or expanded size on every bind, so recycled views
                // never keep a previous row's size.
                setLayoutVisible((FrameLayout) holder.getView(R.id.fl_pic), item.isShow());
                break;
            case FileBean.ITEMTYPE_VIDEO:// 带时长的视频
                // A non-empty selectedPaths overrides the bean's flag by path membership: a row
                // whose path is in the list is selected, and every other video row is cleared.
                if (!ListUtils.isEmpty(selectedPaths)) {
                    if (selectedPaths.contains(item.getPath())) {
                        item.setSelect(true);
                    } else {
                        item.setSelect(false);
                    }
                }

                holder.setVisible(R.id.iv_video, true);
                // 增加时长
                holder.setVisible(R.id.tv_duration, true);
                // The duration from the bean is formatted first; a zero duration falls back to
                // text derived from the file path, which replaces it.
                holder.setText(R.id.tv_duration, DateUtil.formatMinutesSecondsLong(item.getDuration()));
                if (item.getDuration() == 0) {
                    holder.setText(R.id.tv_duration, FileNameUtils.getDurationText(item.getPath()));
                }
                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                if (selectMode) {
                    holder.setVisible(R.id.iv_file_selec, true);
                } else {
                    holder.setVisible(R.id.iv_file_selec, false);
                }
                // Loads the thumbnail when one is set, otherwise the media file itself, showing
                // pic_def until the load finishes.
                Glide.with(getContext())
                        .load(TextUtils.isEmpty(item.getThumbPath()) ? item.getPath() : item.getThumbPath())
                        .placeholder(R.drawable.pic_def).into((ImageView) holder.getView(R.id.iv_pic));

                holder.getView(R.id.iv_file_selec).setOnClickListener(v -> onItemSelectClick(item, holder, v));
                setLayoutVisible((FrameLayout) holder.getView(R.id.fl_pic), item.isShow());
                break;
            // The label reads cancel-all when the header bean is selected and select-all
            // otherwise; it is shown only in select mode, and this layout's checkbox is removed.
            case FileBean.ITEMTYPE_DATE:// 全选布局
                holder.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    holder.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
                } else {
                    holder.setText(R.id.tv_allselec, context.getString(R.string.all_select));
                }
                holder.setVisible(R.id.tv_allselec, true);
                holder.setVisible(R.id.tv_allselec, selectMode);
                holder.setGone(R.id.iv_file_selec, true);
                // One listener serves both the whole header row and its label, so either target
                // toggles the group.
                View.OnClickListener onItemSelectClick = v -> toggleGroupSelect(item, holder, v);
                holder.getView(R.id.ll_container_date).setOnClickListener(onItemSelectClick);
                holder.getView(R.id.tv_allselec).setOnClickListener(onItemSelectClick);
                break;
            case FileBean.ITEMTYPE_DIR:// 日期布局 日期是否收起
                holder.setText(R.id.tv_date, item.getName());
                if (item.isSelect()) {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
                } else {
                    holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
                }
                holder.setVisible(R.id.iv_show, true);
                // The checkbox follows selectMode, but the expand arrow is always shown, so
                // collapsing works outside select mode too.
                holder.setVisible(R.id.iv_file_selec, selectMode);
                // 选择某个日期布局需要勾选对应的下面布局改变其选择状态
                holder.getView(R.id.iv_file_selec).setOnClickListener(v -> onDateSelectClick(item, holder, v));
                // A rotation of 90 degrees marks an expanded group and 0 a collapsed one;
                // onExpandClick keeps the same convention.
                ImageView iv_expand = holder.getView(R.id.iv_show);
                if (item.isShow()) {
                    iv_expand.setRotation(90f);
                } else {
                    iv_expand.setRotation(0f);
                }
                holder.getView(R.id.ll_container_date).setOnClickListener(v -> onExpandClick(item, iv_expand, holder, v));
                break;
        }
    }


    /**
     * 全选布局点击事件
     */
    private void toggleGroupSelect(FileBean item, BaseViewHolder holder, View v) {
        // Outside select mode the label is hidden, so header-row clicks are ignored here.
        if (!selectMode) return;
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select_cancel));
        } else {
            holder.setText(R.id.tv_allselec, context.getString(R.string.all_select));
        }

        // Scans from the row after the header. Media rows take the header's state, other rows such
        // as ITEMTYPE_LINE are skipped, and the next header ends the group. Example: with a header
        // at 3, media at 4 and 5, a line at 6 and a header at 7, only rows 4 and 5 change.
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                    break;
                }

            } else {
                getData().get(i).setSelect(item.isSelect());
                if (listener != null) {
                    listener.onSelectChanged(getData().get(i));
                }
                // Only rows that currently have a view are redrawn here; other rows pick up their
                // flag when they are next bound.
                ImageView iv_file_selec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (iv_file_selec != null) {
                    if (getData().get(i).isSelect()) {
                        iv_file_selec.setImageResource(R.drawable.check_s);
                    } else {
                        iv_file_selec.setImageResource(R.drawable.check_un);
                    }
                }
            }
        }

    }

    /**
     * Marks every row selected, headers included, reports each row, then rebinds the whole list so
     * off-screen rows and header labels match.
     */
    public void selectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(true);
                ImageView iv_file_selec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (iv_file_selec != null) {
                    iv_file_selec.setImageResource(R.drawable.check_s);
                }
                if (listener != null) {
                    listener.onSelectChanged(data.get(i));
                }
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }

    /**
     * Clears every row and reports each one, redrawing only the checkboxes that are on screen;
     * other rows show the cleared flag at their next bind.
     */
    public void unselectAll() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
                ImageView iv_file_selec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (iv_file_selec != null) {
                    iv_file_selec.setImageResource(R.drawable.check_un);
                }
                if (listener != null) {
                    listener.onSelectChanged(data.get(i));
                }
            }
        }
        allSelected = false;
    }

    public boolean isSelectMode() {
        return selectMode;
    }


    /**
     * Clears flags without notifying the listener or touching views; the caller must refresh the
     * list for the change to show.
     */
    public void clearSelection() {
        List<FileBean> data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(false);
            }
        }
        allSelected = false;
    }

    /**
     * 图片/视频布局 选择按钮
     */
    private void onItemSelectClick(FileBean item, BaseViewHolder holder, View v) {
        // Toggles a single media row and reports only that bean.
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
        } else {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
        }
        if (listener != null) {
            listener.onSelectChanged(item);
        }
    }

    /**
     * 选择日期按钮点击
     */
    private void onDateSelectClick(FileBean item, BaseViewHolder holder, View v) {
        // Same group walk as toggleGroupSelect, but driven by the header's checkbox icon and with
        // no selectMode check, since that checkbox is only visible in select mode.
        item.setSelect(!item.isSelect());
        if (item.isSelect()) {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
        } else {
            holder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
        }
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                    break;
                }
            } else {
                getData().get(i).setSelect(item.isSelect());
                if (listener != null) {
                    listener.onSelectChanged(getData().get(i));
                }
                ImageView iv_file_selec = (ImageView) getViewByPosition(i, R.id.iv_file_selec);
                if (iv_file_selec != null) {
                    if (getData().get(i).isSelect()) {
                        iv_file_selec.setImageResource(R.drawable.check_s);
                    } else {
                        iv_file_selec.setImageResource(R.drawable.check_un);
                    }
                }
            }
        }


    }

    /**
     * 日期行收起点击
     */
    private void onExpandClick(FileBean item, ImageView iv_expand, BaseViewHolder holder, View v) {

        // Toggles the header's show flag; the walk below then copies it to the group's media rows.
        item.setShow(!item.isShow());
        if (item.isShow()) {
            iv_expand.setRotation(90f);
        } else {
            iv_expand.setRotation(0f);
        }
        for (int i = holder.getAdapterPosition() + 1; i < getData().size(); i++) {
            if (getItemViewType(i) != FileBean.ITEMTYPE_FILE && getItemViewType(i) != FileBean.ITEMTYPE_VIDEO) {
                if (getItemViewType(i) == FileBean.ITEMTYPE_DATE || getItemViewType(i) == FileBean.ITEMTYPE_DIR) {
                    break;
                }
            } else {
                getData().get(i).setShow(item.isShow());
                final FileBean child = getData().get(i);
                FrameLayout layout = (FrameLayout) getViewByPosition(i, R.id.fl_pic);
                ImageView pic = null;
                if (layout != null) {
                    pic = layout.findViewById(R.id.iv_pic);
                }
                // A row with no view is rebound through notifyItemChanged, and convert then sizes
                // its frame from the new show flag.
                if (layout == null) {
                    // 布局不可见时刷新该项
                    notifyItemChanged(i);
                    continue;
                }

                // Mirrors setLayoutVisible for on-screen rows. A picture row is loaded here
                // because convert skipped loading while it was hidden; video rows already got
                // their image from Glide at bind.
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                if (getData().get(i).isShow()) {
                    layout.setVisibility(View.VISIBLE);
                    if (child.getItemType() == FileBean.ITEMTYPE_FILE && pic != null) {
                        FileIconHelper.loadImage(pic, child.getPath());
                    }
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layout.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                }
                layout.setLayoutParams(params);
            }

        }
        // Reports the header bean after a collapse change even though its selection did not
        // change.
        if (listener != null) {
            listener.onSelectChanged(item);
        }
    }


    /**
     * Collects the paths of selected media rows in list order; header rows are skipped even when
     * selectAll has flagged them.
     */
    public List<String> getSelectedPaths() {
        List<String> list = new ArrayList<>();

        for (FileBean bean : getData()) {
            if (bean.isSelect()) {
                if (bean.getItemType() == FileBean.ITEMTYPE_FILE || bean.getItemType() == FileBean.ITEMTYPE_VIDEO) {
                    list.add(bean.getPath());
                }
            }
        }
        new StringBuilder().append("list.size():").append(list.size());
        return list;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Delegates to the base adapter's setData for index pos, keeping the header and group order
     * the walks rely on.
     */
    public void replaceItem(int pos, FileBean item) {
        setData(pos, item);
    }

    /**
     * Leaves each bean's select flag as it is; the rebind only hides the checkboxes and header
     * labels.
     */
    public void exitSelectMode() {
        selectMode = false;
        allSelected = false;
        notifyDataSetChanged();
    }


    /**
     * Sets every row, headers included, and reports each to the listener, but redraws nothing; the
     * caller must refresh the list.
     */
    public void setAllSelected(boolean allSelected) {
        List<FileBean> data;
        data = getData();
        if (!ListUtils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setSelect(allSelected);
                if (listener != null) {
                    listener.onSelectChanged(data.get(i));
                }
            }
        }
        this.allSelected = allSelected;
    }

    /**
     * Stores the list itself, and it takes effect only when video rows are next bound.
     */
    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    /**
     * Rebinds every row so each checkbox and select-all label shows or hides with the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Uses both GONE and a zero width and height so the grid cell itself collapses; when expanded
     * it fills the cell width and wraps its content. A null frame is ignored.
     */
    public final void setLayoutVisible(FrameLayout layout, boolean visible) {
        if (layout == null) {
            return;
        }

        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (visible) {
            layout.setVisibility(View.VISIBLE);
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        } else {
            layout.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }

        layout.setLayoutParams(params);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Both header types span the full row of a grid layout, so each group starts on its own line.
     */
    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, FileBean.ITEMTYPE_DATE);
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, FileBean.ITEMTYPE_DIR);
    }

    /**
     * Receives each bean whose select flag was set or toggled, headers included, and the header
     * bean after a collapse change.
     */
    public interface OnItemSelectListener {
       public void onSelectChanged(FileBean item);
    }
}
