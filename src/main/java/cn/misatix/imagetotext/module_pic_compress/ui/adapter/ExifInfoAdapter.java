/*
 * Shows EXIF key/value pairs, one entry per row, in a layout supplied by the caller.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.ExifInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ExifInfoAdapter  extends BaseQuickAdapter<ExifInfo, BaseViewHolder> {

    /**
     * The layout passed in must contain mExifNameTv and mExifValueTv, which convert fills with
     * each entry's key and value.
     */
    public ExifInfoAdapter(int layoutResId, @NonNull List<ExifInfo> data) {
        super(layoutResId,data);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, ExifInfo item) {
        helper.setText(R.id.mExifNameTv, item.getKey());
        helper.setText(R.id.mExifValueTv, item.getValue());
    }
}
