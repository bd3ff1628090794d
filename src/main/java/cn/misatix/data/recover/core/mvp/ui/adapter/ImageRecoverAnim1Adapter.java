/*
 * Shows recovered-image candidates as square cells, each with an asynchronously loaded thumbnail,
 * a suffix label, size text and an optional select checkbox. The constructor sizes cells to a
 * quarter of the screen width and builds an ImageDisplayer whose cache has the disk cache
 * disabled. convert picks a file or cache load by the item's ImageType and shows a default
 * drawable when loading reports failure. The cell count comes from dataSize rather than the data
 * list, so only setImages changes how many cells appear. Taps, long presses and checkbox toggles
 * go to the optional ItemActionListener.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zenravio.zipfile.compress.ClickCallback;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ItemActionListener;
import androidx.annotation.Nullable;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageDisplayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带动画图片恢复的适配器
 */
public class ImageRecoverAnim1Adapter extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    /**
     * Cell count returned by getItemCount; setImages is the only code here that updates it.
     */
    public AtomicInteger dataSize = new AtomicInteger(0);

    public ImageDisplayer imageLoader;

    public List<ImageInfo> images = new ArrayList<>();
    public int itemWidth;
    public int itemHeight;
    public int itemSize;
    public boolean showSelect;

    public ImageRecoverAnim1Adapter(FragmentActivity context) {
        super(R.layout.cell_image_recover_anim);
        // Width and height are both widthPixels / 4, so cells are square: on a 1080-pixel-wide
        // screen each is 270 px.
        int viewWidth = context.getResources().getDisplayMetrics().widthPixels/4;
        int viewHeight = context.getResources().getDisplayMetrics().widthPixels/4;
        itemWidth = viewWidth;
        itemHeight = viewHeight;
        itemSize = viewHeight;

        final int memClass = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        final int memoryCacheSize = 1024 * 1024 * memClass / 8;
        ImageCache.Config cConfig =
                new ImageCache.Config(context, context.getCacheDir().getAbsolutePath());
        // The memory cache share is set to 0.05, and with the disk cache off nothing is written
        // under the cache directory path.
        cConfig.setMemCacheSizePercent(0.05f);// 图片到内存
        cConfig.diskCacheEnabled = false;// 图片到硬盘


        // Both size arguments are half the cell edge, e.g. 135 and 135 for a 270 px cell.
        imageLoader = new ImageDisplayer(context, viewHeight / 2, itemSize / 2);
        imageLoader.setLoadingImage(R.drawable.ic_def);
        imageLoader.addImageCache(context.getSupportFragmentManager(), cConfig);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, ImageInfo item) {
        // The layout position is captured once at bind time, stored on the item and reused by
        // every callback below, so a cell that moves is only updated on its next bind.
        int p = helper.getLayoutPosition();
        String tag = "p:" + p;
        if (item != null) {
            item.setPosition(p);
            // 取后缀名
            TextView mTextPostfix = helper.getView(R.id.imgChicunTextView);
            // An UNKNOWN suffix shows an empty label instead of the enum's text.
            mTextPostfix.setText(item.getImageSuffix() != ImageSuffix.UNKNOWN ? item.getImageSuffix().getSuffix() : "");
            // 获取图片尺寸大小
            TextView mTextSize = helper.getView(R.id.imgDaxiaoTextView);
            mTextSize.setText(item.getImgSizeStr());
            ImageView imgView = helper.getView(R.id.my_image_view);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Plain image items load from their file path, and cache items are passed to the
            // loader whole; any other type starts no load, leaving the view's current image.
            if (item.getImageType() == ImageType.IMAGE) {
                imageLoader.loadImage(new File(item.getImgPath()),
                        imgView, b -> applyFilePlaceholder(imgView, b));
            } else if (item.getImageType() == ImageType.IMAGECACHE) {
                imageLoader.loadImage(item, imgView,
                        b -> applyCachePlaceholder(imgView, b));
            }

            CheckBox mCheckbox = helper.getView(R.id.cb_select);
            mCheckbox.setVisibility(showSelect ? View.VISIBLE : View.GONE);
            // The listener is cleared before setChecked so that rebinding a recycled cell doesn't
            // report a toggle for the new item.
            mCheckbox.setOnCheckedChangeListener(null);
            mCheckbox.setChecked(item.isSelect());
            mCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onItemChecked(item, p, buttonView, isChecked);
            });

            View mView = helper.getView(R.id.ll_root);
            mView.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View v) {
                    if (ImageRecoverAnim1Adapter.getListener(ImageRecoverAnim1Adapter.this) != null) {
                        ImageRecoverAnim1Adapter.getListener(ImageRecoverAnim1Adapter.this).onImageClick(item, p);
                    }
                }
            });
            // A long press reports the same onImageClick as a tap, and returning false leaves the
            // event unconsumed.
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ImageRecoverAnim1Adapter.getListener(ImageRecoverAnim1Adapter.this) != null) {
                        ImageRecoverAnim1Adapter.getListener(ImageRecoverAnim1Adapter.this).onImageClick(item, p);
                    }
                    return false;
                }
            });
        }


    }

    /**
     * When the loader reports false, the default drawable replaces the view's content; true leaves
     * the loaded image in place.
     */
    public static void applyFilePlaceholder(ImageView imgView, boolean loaded) {
        if (!loaded) {
            imgView.setImageResource(R.drawable.ic_def);
        }
    }

    public static void applyCachePlaceholder(ImageView imgView, boolean loaded) {
        if (!loaded) {
            imgView.setImageResource(R.drawable.ic_def);
        }
    }

    private void onItemChecked(ImageInfo item, int position, CompoundButton buttonView, boolean isChecked) {
        item.setSelect(isChecked);
        if (listener != null) {
            listener.onImageSelectChanged(item, position);
        }


    }

    @Override
    public int getItemCount() {
        // The count comes from dataSize rather than getData(), so new cells appear only after
        // setImages has recorded the new size.
        return dataSize.get();
    }

    public int getItemSize() {
        return itemSize;
    }

    public ItemActionListener listener;

    public void setShowSelect(boolean showSelect) {
        // Nothing is rebound here; checkbox visibility changes only on the next bind or notify.
        this.showSelect = showSelect;
    }

    /**
     * 更新Adapter
     *
     * @param images 图片list
     */
    public void setImages(List<ImageInfo> images) {
        this.images = images;
        // Example: with 20 shown, 32 new images set dataSize to 32 and refresh positions 20 to 31,
        // 12 new images set 12 and rebind all, and equal counts notify nothing from here; a null
        // list resets the count to 0.
        setNewData(this.images);
        if (this.images != null) {
            int oldCount = dataSize.get();
            int newCount = this.images.size();
            if (oldCount == 0) {
                dataSize.set(newCount);
                // 如果原列表为空，直接通知刷新全部
                notifyDataSetChanged();
                return;
            }

            if (oldCount < newCount) {
                // 如果新数据量大于原数据量，则通知增加的部分
                dataSize.set(newCount);
                notifyItemRangeChanged(oldCount, newCount - oldCount);
            } else if (oldCount > newCount) {
                // 如果新数据量小于原数据量，则通知刷新全部
                dataSize.set(newCount);
                notifyDataSetChanged();
            }
        } else {
            dataSize.set(0);
            notifyDataSetChanged();
        }

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public static ItemActionListener getListener(ImageRecoverAnim1Adapter adapter) {
        return adapter.listener;
    }


}
