/*
 * Binds each row of a list of image file paths to a Glide thumbnail, the file name, and a line
 * with the file size and creation time.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DensityUtils;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.FileUtils4;
import cn.zenravio.zipfile.compress.DateUtil;
import cn.zenravio.zipfile.compress.FileNameUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BitchCompressPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public BitchCompressPhotoAdapter() {
        super(R.layout.item_bitch_compress_photo);
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, String item) {
        new StringBuilder().append(item).append(":").append(FileUtils4.getFileInfo(item));
        ImageView iv = helper.getView(R.id.mPhotoIv);
        Glide.with(getContext()).load(item).into(iv);

        TextView tv_name = helper.getView(R.id.tv_name);
        if(tv_name != null){
            tv_name.setText(FileNameUtils.getFileName(item));
        }

        TextView tv_info = helper.getView(R.id.tv_info);
        // The info line is filled only when the file reports a length above zero, so a missing or
        // empty file leaves that view as laid out.
        if(tv_info != null && FileUtils4.getFileLength(item)>0){
            String size = DensityUtils.formatFileSize(FileUtils4.getFileLength(item));
            // The creation time is formatted with a year-month-day hour:minute:second pattern.
            String time = DateUtil.formatDateWithPattern(FileUtils4.getCreateTime(item), "yyyy-MM-dd HH:mm:ss");
            tv_info.setText(size+"  "+time);
        }

    }
}
