/*
 * Binds a flat list that mixes date header rows and media thumbnail cells to a four-column
 * RecyclerView grid. The constructor registers a layout for each item type, sizes thumbnails from
 * the screen width and prepares a cached loader. convert then fills headers with their date text
 * and loads images either through Glide or through that loader. insertDateGroups merges newly
 * grouped items into the list so headers stay in descending date order. setEdit and resetSelection
 * change public selection flags and then redraw every row.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.ImageDateGrouper;
import androidx.annotation.NonNull;
import cn.zenravio.zipfile.compress.RecyclerViewUtils;
import cn.zenravio.zipfile.compress.R;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageDisplayer;
import cn.misatix.data.recover.core.recover.util.image.ImageWorker;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 图片 视频
 */
public class ImgOrVideoZxhAdapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {
    /**
     * Used only in the constructor, for display metrics, the cache directory and the support
     * fragment manager.
     */
    public AppCompatActivity activity;

    /**
     * Changed by setEdit and resetSelection, each of which calls notifyDataSetChanged.
     */
    public boolean isEdit = false;
    public boolean selectAll = false;
    /**
     * Integer division truncates, so on a 1080 px wide screen each of these fields is 270.
     */
    public final int columnWidth;
    public final int itemWidth;
    public final int thumbSize;

    /**
     * Holds the list reference passed to setSelectList.
     */
    public List<String> selectList;

    public final ImageDisplayer imageLoader;

    public String label = "打印";


    public ImgOrVideoZxhAdapter(AppCompatActivity activity, @NonNull List<ImageInfo> data) {
        super(data);
        this.activity = activity;
        addItemType(ImageInfo.ITEMTYPE_IMG, R.layout.item_images_video_list);
        addItemType(ImageInfo.ITEMTYPE_TIME, R.layout.item_date);

        // 在布局中，每行有四个图片
        columnWidth = (activity.getResources().getDisplayMetrics().widthPixels / 4);
        itemWidth = (activity.getResources().getDisplayMetrics().widthPixels / 4);
        //每张缩略图的宽度，高度与宽度相等。
        thumbSize = itemWidth;

        // Builds the cache configuration under the app's cache directory.
        final ImageCache.Config config = new ImageCache.Config(activity, activity.getCacheDir().getAbsolutePath());

        // Requests half the cell size, so a 270 px cell asks the loader for 135 x 135.
        imageLoader = new ImageDisplayer(activity, thumbSize / 2, thumbSize / 2);
        imageLoader.addImageCache(activity.getSupportFragmentManager(), config);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    public void convert(@Nullable BaseViewHolder holder, ImageInfo item) {

        // Only the two types registered in the constructor are handled, and any other type binds
        // nothing.
        int itemType = item.getItemType();
        switch (itemType) {
            case ImageInfo.ITEMTYPE_TIME:
                holder.setText(R.id.tv_date, item.getName());
                break;

            case ImageInfo.ITEMTYPE_IMG:

                final ImageView imageView = holder.getView(R.id.my_image_view);

                if (item.getImageType() == ImageType.IMAGE) {
                    String path = item.getImgPath();
                    com.bumptech.glide.Glide.with(imageView)
                            .load(Uri.parse("file://" + path))
                            .into(imageView);

                } else if (item.getImageType() == ImageType.IMAGECACHE) {
                    imageLoader.loadImage(item, imageView, new ImageDisplayer.LoadingListener() {
                        @Override
                        public void onLoadComplete(boolean withCache) {
                            // The default drawable is shown only when the load did not come from
                            // the cache.
                            if (!withCache) {
                                imageView.setImageResource(R.drawable.ic_def);
                            }
                        }
                    });
                }
                break;
        }
    }


    public boolean isEdit() {
        return isEdit;
    }

    public void updateList(List<ImageInfo> list) {
        setList(list);
    }

    public void resetSelection() {
        isEdit = false;
        selectAll = false;
        notifyDataSetChanged();
    }

    /**
     * Adds header rows to the caller's lists in place, at index 0. Example: with headers D3 then
     * D1 and a new group for D2, where D3 > D2 > D1, D2 is not newer than D3, but it is newer than
     * D1. So D2's header and items go in at D1's index, just before D1.
     */
    public void insertDateGroups(Map<String, List<ImageInfo>> newGroups) {

        for (Map.Entry<String, List<ImageInfo>> entry : newGroups.entrySet()) {
            String newGroupDate = entry.getKey();
            List<ImageInfo> newGroupItems = entry.getValue();

            // 查找插入位置（保持倒序）
            boolean isInserted = false;
            // The size is read again on each pass because insertions inside this loop end it at
            // once.
            for (int i = 0; i < getData().size(); i++) {
                ImageInfo item = getData().get(i);

                if (item.getItemType() == ImageInfo.ITEMTYPE_TIME) {
                    // 如果日期已存在，直接添加项目
                    if (item.getName().equals(newGroupDate)) {
                        // Both branches insert directly after the existing header. New items
                        // therefore come before that day's older items, and no second header is
                        // added.
                        if (i >= getData().size() - 1) {
                            getData().addAll(newGroupItems);
                            notifyItemRangeInserted(i + 1, newGroupItems.size());
                        } else {
                            getData().addAll(i + 1, newGroupItems);
                            notifyItemRangeInserted(i + 1, newGroupItems.size());
                        }

                        isInserted = true;
                        break;
                    }

                    // 比较时间，保持倒序
                    if (DateUtil.parseDate(newGroupDate, "yyyy-MM-dd") >
                            DateUtil.parseDate(item.getName(), "yyyy-MM-dd")) {
                        // 插入新的日期头部
                        newGroupItems.add(0, ImageDateGrouper.createDateHeader(newGroupDate));
                        getData().addAll(i, newGroupItems);
                        isInserted = true;
                        notifyItemRangeInserted(i, newGroupItems.size());
                        break;
                    }


                }
            }

            // 如果没有插入位置，添加到末尾
            if (!isInserted) {
                // Also runs when the list is empty. The group goes last because no existing header
                // is older than it.
                newGroupItems.add(0, ImageDateGrouper.createDateHeader(newGroupDate));
                getData().addAll(newGroupItems);
                // The start index is computed after the add, so it is the new size minus the count
                // just inserted.
                notifyItemRangeInserted(getData().size() - newGroupItems.size(), newGroupItems.size());
            }

        }
    }


    /**
     * Redraws every row, because the flag affects how all items are shown.
     */
    public void setEdit(boolean show) {
        isEdit = show;
        notifyDataSetChanged();
    }

    public SelectionListener editListener;

    public void setEditListener(SelectionListener editListener) {
        this.editListener = editListener;
    }

    /**
     * 控制布局的显示与隐藏
     */
    public final void setLayoutVisible(FrameLayout v, boolean isshow) {
        // A null view is ignored.
        if (null == v) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (isshow) {
            v.setVisibility(View.VISIBLE);
            // When shown, the view fills the parent's width and wraps its content height.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            v.setVisibility(View.GONE);
            // When hidden, the size is also set to zero, on top of GONE.
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        // Re-applies the changed params so the new size takes effect.
        v.setLayoutParams(layoutParams);
    }


    public void setSelectList(List<String> tmpSelectList) {
        this.selectList = tmpSelectList;
    }

    public interface SelectionListener {
        void onEdit();
    }

    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Makes each date header span the full row of the grid.
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, ImageInfo.ITEMTYPE_TIME);
    }


}
