/*
 * Binds a mixed list of image cells and date/title header rows to a RecyclerView grid. The
 * constructor sizes cells to a quarter of the screen width and sets up an ImageDisplayer with a
 * memory-only cache. convert loads each thumbnail through Glide or that loader, depending on
 * DeviceCarrier.isAndroid13() and the image type, and wires up the selection checkbox. refreshData
 * swaps in new data and picks a notify call by comparing the new size with dataCount;
 * setSelectListener must be called before any checkbox is toggled.
 */
package cn.misatix.data.recover.core.mvp.reccover.photo;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.DeviceCarrier;
import com.bumptech.glide.RequestBuilder;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.RecyclerViewUtils;
import cn.zenravio.zipfile.compress.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageDisplayer;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageRecoverAnim2Adapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {
    /**
     * Holds the same reference last passed to refreshData, which may be null.
     */
    public List<ImageInfo> imageList = new ArrayList<>();
    /**
     * Item count recorded at the last refreshData or setDataCount; zero makes the next refresh
     * notify the whole data set.
     */
    public AtomicInteger dataCount = new AtomicInteger(0);
    public AppCompatActivity context;
    public ImageDisplayer thumbnailLoader;
    /**
     * Read in convert to show or hide each checkbox; change it through setShowSelect so visible
     * rows rebind.
     */
    public boolean showSelect;
    /**
     * Stays null until setSelectListener is called, and onSelectChanged calls it without a check.
     */
    public ItemActionListener selectListener;
    public int cellWidth;
    public int itemWidth;
    public int itemSize;

    public ImageRecoverAnim2Adapter(AppCompatActivity activity) {
        super();
        addItemType(ImageInfo.ITEMTYPE_IMG, R.layout.cell_image_recover_anim);
        addItemType(ImageInfo.ITEMTYPE_TIME, R.layout.item_date);
        addItemType(ImageInfo.ITEMTYPE_TITLE, R.layout.item_date);
        // All three sizes are the screen width divided by four with truncation, e.g. 1080 or 1081
        // pixels both give 270.
        cellWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        itemSize = activity.getResources().getDisplayMetrics().widthPixels / 4;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int cacheSize = 1024 * 1024 * am.getMemoryClass() / 8;
        context = activity;
        // Thumbnails are requested at half the cell size, e.g. 135 by 135 pixels on a
        // 1080-pixel-wide screen.
        thumbnailLoader = new ImageDisplayer(activity, itemWidth / 2,itemSize / 2);
        thumbnailLoader.setLoadingImage(R.drawable.ic_def);
        // The cache is attached only when a cache directory exists, and it keeps images in memory
        // only because disk caching is turned off.
        if (null != activity.getCacheDir()){
            ImageCache.Config config = new ImageCache.Config(activity, activity.getCacheDir().getAbsolutePath());
            config.setMemCacheSizePercent(0.05f);
            config.diskCacheEnabled = false;
            thumbnailLoader.addImageCache(activity.getSupportFragmentManager(), config);
        }
    }

    /**
     * These three helpers behave the same way: a false flag from the loader puts ic_def in the
     * view, and a true flag leaves the loaded image in place.
     */
    public static void applyDefaultImage(ImageView imgTv, boolean isLocalImage) {
        if (!isLocalImage) {
            imgTv.setImageResource(R.drawable.ic_def);
        }
    }

    public static void applyDefaultThumb(ImageView imgTv, boolean canDelete) {
        if (!canDelete) {
            imgTv.setImageResource(R.drawable.ic_def);
        }
    }

    public static void applyDefaultCover(ImageView imageView, boolean success) {
        if (!success) {
            imageView.setImageResource(R.drawable.ic_def);
        }
    }

    /**
     * 选中后显示不同样式
     */
    private void onSelectChanged(ImageInfo imageInfo, int position, ImageView imageView, CompoundButton compoundButton, boolean isChecked) {
        ImageInfo info = imageInfo;
        // The model is updated before the listener runs, so the listener sees the new selection
        // state; the cover overlay then follows that state.
        info.setSelect(isChecked);
        selectListener.onImageSelectChanged(imageInfo, position);
        imageView.setVisibility(info.isSelect() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the full quarter-width cell size, not the halved size the loader decodes at.
     */
    public int getThumbSize() {
        return itemSize;
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, ImageInfo item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case ImageInfo.ITEMTYPE_IMG:
                // The layout position is stored on the item and captured by the checkbox listener,
                // which reports it to selectListener.
                final int p = helper.getLayoutPosition();
                new StringBuilder().append("p:").append(p);
                item.setPosition(p);
                final TextView cSizeTv = helper.getView(R.id.imgChicunTextView);
                // An unknown suffix shows an empty label instead of a suffix string.
                cSizeTv.setText(item.getImageSuffix() == ImageSuffix.UNKNOWN ? "" : item.getImageSuffix().getSuffix());
                TextView dSizeTv = helper.getView(R.id.imgDaxiaoTextView);
                dSizeTv.setText(item.getImgSizeStr());
                final ImageView imgTv = helper.getView(R.id.my_image_view);
                imgTv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (DeviceCarrier.isAndroid13()){
                    if (item.getImageType() == ImageType.IMAGE) {
                        // Paths under Android/data are loaded through a DocumentFile URI; other
                        // paths are loaded directly by Glide.
                        if (item.getImgPath().contains("Android/data")){
                            DocumentFile documentFile = DocumentFileUtils.getDocumentFile(imgTv.getContext(), item.getImgPath());
                            // When the DocumentFile does not exist the view is cleared and shows
                            // the default image.
                            if (documentFile.exists()) {
                                ((RequestBuilder) Glide.with(imgTv.getContext())
                                        .load(documentFile.getUri())
                                        .placeholder(R.drawable.ic_def)).into(imgTv);
                            } else {
                                // Clearing cancels any pending Glide request for this recycled
                                // view, so a late result cannot replace the default image set
                                // next.
                                Glide.with(imgTv.getContext()).clear(imgTv);
                                imgTv.setImageResource(R.drawable.ic_def);
                            }
                        }else {
                            ((RequestBuilder) Glide
                                    .with(imgTv.getContext()).load(item.getImgPath())
                                    .placeholder(R.drawable.ic_def)).into(imgTv);
                        }
                    }else {
                        // On this branch, any type other than IMAGE is handed to the
                        // ImageDisplayer as the ImageInfo itself.
                        thumbnailLoader.loadImage(item, imgTv, new ImageDisplayer.LoadingListener() {
                            @Override
                            public void onLoadComplete(boolean isLocalImage) {
                                applyDefaultImage(imgTv, isLocalImage);
                            }
                        });
                    }
                } else {
                    // IMAGE items load from a File built from the path, IMAGECACHE items load from
                    // the ImageInfo, and any other type starts no load.
                    if (item.getImageType() == ImageType.IMAGE) {
                        final File imageFile = new File(item.getImgPath());
                        thumbnailLoader.loadImage(imageFile, imgTv, new ImageDisplayer.LoadingListener() {
                            @Override
                            public void onLoadComplete(boolean isLocalImage) {
                                applyDefaultCover(imgTv, isLocalImage);
                            }
                        });
                    } else if (item.getImageType() == ImageType.IMAGECACHE) {
                        thumbnailLoader.loadImage(item, imgTv, new ImageDisplayer.LoadingListener() {
                            @Override
                            public void onLoadComplete(boolean canDelete) {
                                applyDefaultThumb(imgTv, canDelete);
                            }
                        });
                    }

                }

                // 图片封面
                final ImageView imgCover = helper.getView(R.id.iv_cover);
                // Overlay visibility is set again on every bind because views are recycled between
                // items.
                imgCover.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
                // 选中框
                final CheckBox checkBox = helper.getView(R.id.cb_select);
                checkBox.setVisibility(showSelect ? View.VISIBLE : View.GONE);
                // The old listener is detached before setChecked, so restoring a recycled box's
                // state does not run onSelectChanged or report a false change.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.isSelect());
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    onSelectChanged(item, p, imgCover, compoundButton, isChecked);
                });

                helper.getView(R.id.ll_root);

                break;
            case ImageInfo.ITEMTYPE_TITLE:

                // Title rows show the item's name in tv_date.
                helper.setText(R.id.tv_date, item.getName());
                break;
        }
    }

    /**
     * Lets a caller reset the baseline; for example, 0 forces a full refresh on the next
     * refreshData.
     */
    public void setDataCount(int dataCount) {
        this.dataCount.set(dataCount);
    }

    public void refreshData(List<ImageInfo> data) {
        imageList = data;
        setNewData(data);
        if (imageList != null) {
            int lastCount = dataCount.get();
            int nowCount = imageList.size();
            // Example: a count going from 0 to 20 notifies everything, 20 to 30 calls
            // notifyItemRangeChanged(20, 10), 30 to 20 notifies everything, and equal counts add
            // no notify beyond setNewData.
            if (lastCount == 0) {
                dataCount.set(nowCount);
                notifyDataSetChanged();
            } else if (lastCount < nowCount) {
                dataCount.set(nowCount);
                int count = nowCount - lastCount;
                notifyItemRangeChanged(lastCount, count < 0 ? 0 : count);
            } else if (lastCount > nowCount) {
                dataCount.set(nowCount);
                notifyDataSetChanged();
            }

        }
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
        notifyDataSetChanged();
    }

    public void setSelectListener(ItemActionListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getDefItemViewType(int position) {
        // The bounds check keeps get from throwing. A null entry reports view type 1, and
        // positions past the data fall through to the superclass.
        if (position < getData().size()) {
            ImageInfo item = getData().get(position);
            if (item == null) {
                return 1;
            }
        }
        return super.getDefItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // TIME and TITLE rows span the full grid width, while image cells take one column each.
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, ImageInfo.ITEMTYPE_TIME);
        RecyclerViewUtils.applyGridFullSpan(recyclerView, this, ImageInfo.ITEMTYPE_TITLE);
    }
}
