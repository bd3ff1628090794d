/*
 * Binds a list of compression results to thumbnails by loading each result's output path with
 * Glide into the row's image view; sizes and dimensions on CompressResult are not shown.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;

import cn.zenravio.zipfile.compress.R;
import androidx.annotation.Nullable;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CompressResultAdapter extends BaseQuickAdapter<CompressResult, BaseViewHolder> {

    public CompressResultAdapter() {
        super(R.layout.item_bitch_compress_result);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, CompressResult item) {
        ImageView iv = helper.getView(R.id.mPhotoIv);
        new StringBuilder().append("ptah:").append(item.getResultPath());
        Glide.with(getContext()).load(item.getResultPath()).into(iv);
    }
}
