/*
 * Binds archive entries into file rows: each row gets a name, a modified time, a folder or type
 * icon, a size for files only, and a play badge for video extensions. When selectedNames is
 * non-empty, each entry's selected flag is rewritten from it during binding. Checkboxes show only
 * while selectMode is on.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.ListUtils;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralnevex.rar.ListItem;

import java.util.Arrays;
import java.util.List;

public class ZipPreviewAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    /**
     * Names matched against item.name. When this is null or empty, each item keeps whatever
     * selected flag it already had.
     */
    public List<String> selectedNames;
    public boolean selectMode = false;
    public boolean selectable = false;

    public ZipPreviewAdapter() {
        super(R.layout.item_filemanger_file);
    }

    @Override
    public void convert(@Nullable BaseViewHolder baseViewHolder, ListItem item) {
        // Writes into the ListItem itself, so the model's selected flag follows this list after
        // every bind.
        if (!ListUtils.isEmpty(this.selectedNames)) {
            if (this.selectedNames.contains(item.name)) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        // In select mode the checkbox replaces the folder arrow. Outside it, the checkbox is
        // hidden.
        if (this.selectMode) {
            baseViewHolder.setVisible(R.id.iv_file_selec, true);
            baseViewHolder.setVisible(R.id.iv_folder_right, false);
            if (item.selected) {
                baseViewHolder.setImageResource(R.id.iv_file_selec, R.drawable.check_s);
            } else {
                baseViewHolder.setImageResource(R.id.iv_file_selec, R.drawable.check_un);
            }
        } else {
            baseViewHolder.setVisible(R.id.iv_file_selec, false);
        }
        FileNameUtils.setFileName(item.name, (TextView) baseViewHolder.getView(R.id.tv_file_name));
        baseViewHolder.setText(R.id.tv_file_time, DateFormatter.formatDateTime(item.mtime));
        // Folders hide the size field, and they show the arrow only when not selecting. Files
        // always hide the arrow and show a size formatted to two decimals.
        if (item.dir) {
            baseViewHolder.setImageResource(R.id.iv_fileIcon, R.drawable.common_folder);
            baseViewHolder.setGone(R.id.tv_file_info1, true);
            if (!this.selectMode) {
                baseViewHolder.setVisible(R.id.iv_folder_right, true);
            }
        } else {
            FileIconHelper.setIcon((ImageView) baseViewHolder.getView(R.id.iv_fileIcon), item.name);
            baseViewHolder.setVisible(R.id.iv_folder_right, false);
            baseViewHolder.setText(R.id.tv_file_info1, DensityUtils.formatFileSize(item.size, 2));
        }
        // The badge appears only when the extension exactly matches an entry in VIDEO_EXTENSIONS.
        // Setting it on every bind also resets recycled rows.
        baseViewHolder.setVisible(R.id.iv_play, Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(FileNameUtils.getExtension(item.name)));
    }
}
