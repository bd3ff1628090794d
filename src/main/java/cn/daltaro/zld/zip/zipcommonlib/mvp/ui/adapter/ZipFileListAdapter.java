/*
 * Shows a list of file paths as rows, each with the file name and a type icon taken from the path.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ZipFileListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ZipFileListAdapter() {
        super(R.layout.item_zip_file);
        // Registering iv_del routes taps on the delete icon to the adapter's child-click listener
        // instead of the row click.
        addChildClickViewIds(R.id.iv_del);
    }

    @Override
    public void convert(@Nullable BaseViewHolder holder, String path) {
        String name = FileNameUtils.getFileName(path);
        holder.setText(R.id.tv_name, name);
        ImageView iv = holder.getView(R.id.iv_icon);
        FileIconHelper.setIcon(iv, path);
    }
}
