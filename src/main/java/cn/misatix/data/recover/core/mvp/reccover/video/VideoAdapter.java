/*
 * Shows recovered video files as a grid of cells. Each cell has a quarter-screen-wide thumbnail
 * loaded by Glide, a size label, a dimension label, and a selection checkbox that is visible only
 * in edit mode. Ticking a checkbox stores the choice on the item's bean, reports it to the
 * optional listener, and shows or hides the cover overlay. getSelectedFiles later collects the
 * ticked files from the adapter's data. setVideoList hands a new list to the adapter and compares
 * its size with dataCount to choose between a full refresh and a range update.
 */
package cn.misatix.data.recover.core.mvp.reccover.video;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import com.bumptech.glide.RequestBuilder;
import cn.zenravio.zipfile.compress.FileOpenUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ItemActionListener;
import cn.zenravio.zipfile.compress.DocumentFileUtils;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.ToastUtils;
import cn.zenravio.zipfile.compress.AppContext;
import cn.zenravio.zipfile.compress.FileUtils4;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoAdapter extends BaseQuickAdapter<FileSelectBean, BaseViewHolder> {
    public List<FileSelectBean> videoList = new ArrayList<>();
    public ItemActionListener delegate;
    /**
     * Item count last announced to the view. setVideoList compares each new list against it, and
     * setDataCount can reset it.
     */
    public AtomicInteger dataCount = new AtomicInteger(0);
    /**
     * Cell width cached on the first bind, so getItemSize reports a quarter of the screen width,
     * e.g. 270 px on a 1080 px screen.
     */
    public int itemSize;
    public android.media.MediaMetadataRetriever media;

    public VideoAdapter() {
        super(R.layout.cell_video_recover);
    }

    /**
     * Runs when the user toggles a cell's checkbox. The new state is stored on the bean first, so
     * the listener and the overlay both read the updated value.
     */
    private void onItemCheckChanged(FileSelectBean videoBean, BaseViewHolder helper, ImageView iv_cover,
                                    CompoundButton buttonView, boolean isChecked) {
        videoBean.setSelected(isChecked);
        if (delegate != null) {
            delegate.onFileSelectChanged(videoBean, helper.getAdapterPosition());
        }
        iv_cover.setVisibility(videoBean.isSelected() ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode = false;

    @Override
    public void convert(@NonNull BaseViewHolder helper, FileSelectBean item) {

        if (item == null) {
            return;
        }
        ImageView imgView = (ImageView) helper.getView(R.id.my_image_view);

        View llRoot = helper.getView(R.id.ll_root);
        //获取屏幕的宽
        DisplayMetrics dm = ((Activity) getContext()).getResources().getDisplayMetrics();//获取屏幕信息
        int screenWidth = dm.widthPixels;
        // Each cell is a square a quarter of the screen wide. The cast of getContext above
        // requires the adapter to be attached in an Activity.
        int itemsize = screenWidth / 4;
        if (itemSize==0){
            itemSize=itemsize;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemsize, itemsize);
        imgView.setLayoutParams(params);

        ViewGroup.LayoutParams llRootParams = new ViewGroup.LayoutParams(itemsize, ViewGroup.LayoutParams.WRAP_CONTENT);
        llRoot.setLayoutParams(llRootParams);

        // If scoped storage is off, or the file is outside Android/data, the thumbnail is loaded
        // straight from the path. Otherwise the path is resolved to a DocumentFile and its content
        // URI is loaded.
        if (!FileOpenUtils.isScopedStorage() || !item.getFile().getPath().contains("Android/data")) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(item.getFile().getAbsoluteFile())
                    .centerCrop()).placeholder(R.drawable.ic_def)).into(imgView);
        } else {
            DocumentFile documentFile = DocumentFileUtils.getDocumentFile(imgView.getContext(), item.getFile().getPath());
            ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(documentFile.getUri())
                    .centerCrop()).placeholder(R.drawable.ic_def)).into(imgView);
        }

        ((TextView) helper.getView(R.id.imgDaxiaoTextView)).setText(DensityUtils.formatSize(item.getFile().length(), 1));

        ((TextView) helper.getView(R.id.imgChicunTextView)).setText(FileUtils4.getDimensionText(item.getFile()));
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        iv_cover.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        final CheckBox mTextView = (CheckBox) helper.getView(R.id.cb_select);
        mTextView.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);

        // Clearing the recycled view's old listener first keeps setChecked from firing it against
        // the previous item.
        mTextView.setOnCheckedChangeListener(null);

        mTextView.setChecked(item.isSelected());
        mTextView.setOnCheckedChangeListener((buttonView, isChecked) ->
                onItemCheckChanged(item, helper, iv_cover, buttonView, isChecked));

    }

    /**
     * 获取视频时长
     */
    public long getVideoDuration(String micPath) {
        // The retriever is created once on first use and reused for every later call.
        if (media == null) {
            media = new MediaMetadataRetriever();
        }
        media.setDataSource(micPath);
        long duration = 0;
        String dur = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // If the duration key is absent or not numeric, parsing throws, a toast shows the message
        // and 0 is returned.
        try {
            duration = Long.valueOf(dur);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(AppContext.getContext(), e.getMessage());
        }

        return duration;
    }

    public int getItemSize() {
        return itemSize;
    }

    /**
     * Reads the adapter's current data rather than videoList, in adapter order.
     */
    public List<File> getSelectedFiles() {
        List<File> data = new ArrayList<>();
        for (FileSelectBean item : getData()) {
            if (item.isSelected()) {
                data.add(item.getFile());
            }
        }
        return data;
    }


    public void setVideoList(List<FileSelectBean> lstVideo) {
        this.videoList = lstVideo;
        setNewData(lstVideo);
        //增量更新数据
        if (videoList != null) {
            int oldCount = dataCount.get();
            int newCount = videoList.size();
            // An empty previous count forces a full refresh. Growth refreshes only the new tail,
            // e.g. going from 8 to 12 items announces 4 items starting at position 8. Shrinking
            // refreshes everything, and an equal count adds no notification here.
            if (oldCount == 0) {
                dataCount.set(newCount);
                notifyDataSetChanged();
            } else if (oldCount < newCount) {
                dataCount.set(newCount);
                int insertCount = newCount - oldCount;
                if (insertCount < 0) {
                    insertCount = 0;
                }
                notifyItemRangeChanged(oldCount, insertCount);
            } else if (oldCount > newCount) {
                dataCount.set(newCount);
                notifyDataSetChanged();
            }
        }
    }

    public void setSelectionListener(ItemActionListener delegate) {
        this.delegate = delegate;
    }

    public void setDataCount(int count) {
        dataCount.set(count);
    }

    /**
     * Rebinding every cell shows or hides all checkboxes at once.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        notifyDataSetChanged();
    }
}
