/*
 * Binds File rows for a list: each row shows the file's type icon, formatted size, modified time
 * and name, plus an action button whose label depends on operateType. That button is registered as
 * a child click view, so the host receives its taps through the base adapter's child-click
 * callback.
 */
package cn.misatix.data.recover.core.mvp.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;

public class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public FileAdapter() {
        super(R.layout.item_file);
        addChildClickViewIds(R.id.tv_recover);
    }

    /**
     * Changing the mode relabels the button on every visible row, so the whole list is rebound.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
        notifyDataSetChanged();
    }

    public int operateType = 0;

    @Override
    public void convert(@NonNull BaseViewHolder holder, File item) {
        ImageView icon = holder.getView(R.id.iv_fileIcon);
        FileIconHelper.loadFileIcon(icon, item.getPath());
        TextView size = holder.getView(R.id.tv_file_info1);
        size.setText(DensityUtils.formatFileSize(item.length(), 1));

        holder.setText(R.id.tv_file_time, DateFormatter.formatDate(item.lastModified()));

        holder.setText(R.id.tv_file_name, item.getName());
        // 0, 1 and 2 pick the recover, export and delete labels; any other value leaves whatever
        // text the layout or the recycled view's previous binding left there.
        switch (operateType) {
            case 0:
                holder.setText(R.id.tv_recover, "恢复");
                break;
            case 1:
                holder.setText(R.id.tv_recover, "导出");
                break;
            case 2:
                holder.setText(R.id.tv_recover, "删除");
                break;
        }
    }
}
