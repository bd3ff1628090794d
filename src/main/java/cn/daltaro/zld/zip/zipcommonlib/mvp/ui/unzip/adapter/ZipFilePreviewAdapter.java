/*
 * Binds archive entries into a list with two row types: type 1 rows use a line layout and are not
 * bound, while type 2 rows use a file layout showing name and date plus either a folder icon and
 * arrow or a file icon and size.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.adapter;

import cn.daltaro.zld.zip.zipcommonlib.utils.manager.FileModel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileIconHelper;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ZipFilePreviewAdapter extends BaseMultiItemQuickAdapter<FileModel, BaseViewHolder> {

    public ZipFilePreviewAdapter(@NonNull List<FileModel> data) {
        super(data);

        // The library inflates the layout registered under the value each FileModel reports from
        // getItemType, so 1 and 2 must match those values.
        addItemType(1, R.layout.item_filemanger_line);
        addItemType(2, R.layout.item_filemanger_file);
    }


    @Override
    public void convert(@Nullable BaseViewHolder holder, FileModel item) {
        if (item.getItemType() == 2) {
            // The selection mark is hidden on every file row of this preview.
            holder.setVisible(R.id.iv_file_selec, false);
            holder.setText(R.id.tv_file_name, item.getFileName());
            holder.setText(R.id.tv_file_time, item.getFileDateShow());
            // Folders clear the size text instead of leaving it, because a recycled holder may
            // still show a previous file's size.
            if (item.isDir()) {
                holder.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
                holder.setVisible(R.id.iv_folder_right, true);
                holder.setText(R.id.tv_file_info1, "");

            } else {
                // The path is handed to FileIconHelper, which sets the icon on this view.
                FileIconHelper.loadFileIcon(holder.getView(R.id.iv_fileIcon), item.getFilePath());
                holder.setVisible(R.id.iv_folder_right, false);
                holder.setText(R.id.tv_file_info1, item.getFileSizeShow());
            }

        }

    }

}
