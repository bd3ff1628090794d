/*
 * Shows recent files in an expandable list grouped by day. Each DateGroup holds a group FileBean,
 * whose name is a yyyy-MM-dd date, and a child list of files. bindGroupViewHolder turns that date
 * into a today or days-ago label and wires the group's select-all button to toggleGroupSelect.
 * bindChildViewHolder draws each file with its name, time, size or item count, icon and check
 * mark. Selection lives in the FileBean select flags inside data, and selectMode decides whether
 * check marks and select-all buttons are visible.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.viewholder.FileDateMshdViewHolder;
import cn.daltaro.zld.zip.zipcommonlib.widget.MyBaseRecyclerViewAdapter;
import cn.zenravio.zipfile.compress.DateFormatter;
import cn.zenravio.zipfile.compress.FileExtensions;
import cn.zenravio.zipfile.compress.DateGroup;
import cn.zenravio.zipfile.compress.DensityUtils;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.FileNameUtils;
import cn.zenravio.zipfile.compress.FileIconHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NearestExpandlAdapter extends MyBaseRecyclerViewAdapter<FileBean, FileBean, FileDateMshdViewHolder> {
    public final LayoutInflater inflater;
    public final Context context2;
    /**
     * Kept in step with the base adapter's groups through setGroups, so selection loops and
     * bindGroupViewHolder index the same list.
     */
    public List<DateGroup> data;
    /**
     * Read by both bind methods; setSelectMode redraws every row when it changes, but
     * exitSelectMode only clears the flag.
     */
    public boolean selectMode = false;
    /**
     * Only the whole-list methods and exitSelectMode set this; toggling one group leaves it as it
     * was.
     */
    public boolean allSelected;
    /**
     * Called only from toggleGroupSelect, and skipped while null.
     */
    public NearestExpandlAdapter.OnSelectionChangedListener listener;

    public NearestExpandlAdapter(Context context, List<DateGroup> data) {
        super(context, data);
        this.inflater = LayoutInflater.from(context);
        this.context2 = context;
        this.data = data;
    }

    /**
     * Flips the group bean and copies its new state onto every child of the group at
     * groupPosition, so a group with only some children checked becomes fully checked or fully
     * unchecked in one tap; it then refreshes and tells the listener.
     */
    private void toggleGroupSelect(FileBean groupBean, int groupPosition, View view) {
        // 切换组选中状态
        groupBean.setSelect(!groupBean.isSelect());

        // 更新组内所有子项
        List<FileBean> items = data.get(groupPosition).getGroupItem().getChildList();
        for (FileBean item : items) {
            item.setSelect(groupBean.isSelect());
        }

        refreshItems();  // 刷新UI

        // 通知选择变化
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }


    @Override
    public View createChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_filemanger_file, parent, false);
    }

    @Override
    public View createGroupView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_near_date, parent, false);
    }

    /**
     * Walks every group's children in list order and collects the paths of checked items; group
     * beans themselves are never added.
     */
    public List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (DateGroup group : data) {
            for (FileBean item : group.getGroupItem().getChildList()) {
                // Only file and video item types count, so a checked child of any other type is
                // left out of the result.
                if (item.isSelect() && (item.getItemType() == FileBean.ITEMTYPE_FILE || item.getItemType() == FileBean.ITEMTYPE_VIDEO)) {
                    paths.add(item.getPath());
                }
            }
        }
        return paths;
    }

    @Override
    public void setGroups(List<DateGroup> groups) {
        super.setGroups(groups);
        this.data = groups;
    }

    /**
     * Unchecks every group bean and child and redraws the whole list; clearSelection does the same
     * without redrawing.
     */
    public void deselectAll() {
        for (DateGroup group : data) {
            // 取消组选中
            FileBean groupBean = group.getGroupBean();
            groupBean.setSelect(false);

            // 取消所有子项选中
            for (FileBean item : group.getGroupItem().getChildList()) {
                item.setSelect(false);
            }
        }
        allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * Checks every group bean and child regardless of item type, so the type filter in
     * getSelectedPaths still applies afterwards.
     */
    public void selectAll() {
        for (DateGroup group : data) {
            // 选中组
            FileBean groupBean = group.getGroupBean();
            groupBean.setSelect(true);

            // 选中所有子项
            for (FileBean item : group.getGroupItem().getChildList()) {
                item.setSelect(true);
            }
        }
        allSelected = true;
        notifyDataSetChanged();
    }


    @Override
    public FileDateMshdViewHolder onCreateViewHolder(Context context, View itemView, int layoutId) {
        return new FileDateMshdViewHolder(context, itemView, layoutId);
    }

    /**
     * Same flag reset as deselectAll but without notifyDataSetChanged, so rows already on screen
     * keep their old check marks until the adapter is refreshed elsewhere.
     */
    public void clearSelection() {
        for (DateGroup group : data) {
            List<FileBean> items = group.getGroupItem().getChildList();
            group.getGroupBean().setSelect(false);
            for (FileBean item : items) {
                item.setSelect(false);
            }
        }
        allSelected = false;
    }

    @Override
    public void bindChildViewHolder(FileDateMshdViewHolder holder, int groupPosition, int groupPosition1, int position, FileBean item) {
        FileNameUtils.setFileName(item.getName(), holder.fileNameView);
        holder.fileTimeView.setText(DateFormatter.formatDateTime(item.getUpdataTime()));
        // Folders get the folder icon and their child count followed by 项; every other type gets
        // an icon picked from its path and a formatted byte size.
        if (item.getFileType().equals("directory")) {
            holder.fileIconView.setImageResource(R.drawable.common_folder);
            holder.fileSizeView.setText(item.getChildCount() + "项");
            if (!selectMode) {
                holder.folderRightView.setVisibility(View.VISIBLE);
            }
        } else {
            FileIconHelper.setIcon(holder.fileIconView, item.getPath());
            holder.folderRightView.setVisibility(View.GONE);
            holder.fileSizeView.setText(DensityUtils.formatSize(item.getSize(), 2));
        }
        // Outside select mode the check mark is hidden entirely, so a leftover select flag has no
        // visible effect.
        if (selectMode) {
            holder.selectView.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                holder.selectView.setImageResource(R.drawable.check_s);
            } else {
                holder.selectView.setImageResource(R.drawable.check_un);
            }
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        // The play badge appears only when the extension exactly matches an entry of
        // VIDEO_EXTENSIONS, since List.contains compares with equals.
        String ext = FileNameUtils.getExtension(item.getPath());
        if(Arrays.asList(FileExtensions.VIDEO_EXTENSIONS).contains(ext)){
            holder.playView.setVisibility(View.VISIBLE);
        }else {
            holder.playView.setVisibility(View.GONE);
        }


    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void bindGroupViewHolder(FileDateMshdViewHolder holder, int groupPosition, int groupPosition1, FileBean item) {
        // INVISIBLE rather than GONE keeps the row's height for a group with an empty name.
        if (TextUtils.isEmpty(item.getName())) {
            holder.groupView.setVisibility(View.INVISIBLE);
        } else {
            holder.groupView.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            try {
                date = sdf.parse(item.getName());
                long ctm = new Date().getTime();
                long t = ctm - date.getTime();
                // The parsed date is local midnight of that day, and whole days are truncated: 30
                // hours after that midnight is 108000000 ms, or 1.25 days, shown as 1 plus the
                // dayago text; anything under 24 hours gives 0 and the today text.
                int days = (int) (t / 1000 / 60 /60 / 24);
                if (days == 0) {
                    holder.dateView.setText(context2.getString(R.string.today));
                } else if (days < 4) {
                    holder.dateView.setText(days + context2.getString(R.string.dayago));
                } else {
                    holder.dateView.setText(item.getName());
                }
            } catch (ParseException e) {
                // A name that does not parse as yyyy-MM-dd is still shown, as plain text.
                e.printStackTrace();
                holder.dateView.setText(item.getName());
            }

            // The arrow follows the expanded state: -90 degrees when open, 90 when closed.
            if (data.get(groupPosition).getGroupItem().isExpanded()) {
                holder.showView.setRotation(-90);
            } else {
                holder.showView.setRotation(90);
            }

            if(selectMode){
                holder.selectAllView.setVisibility(View.VISIBLE);
                // The label follows the group bean's flag, which toggleGroupSelect and the
                // whole-list methods keep in line with its children.
                if(item.isSelect()){
                    holder.selectAllView.setText("取消全选");
                }else {
                    holder.selectAllView.setText("全选");
                }
            }else {
                holder.selectAllView.setVisibility(View.GONE);
            }

            // The listener captures this bind's item and groupPosition, so it acts on whichever
            // group last bound this holder.
            holder.selectAllView.setOnClickListener(v->{
                toggleGroupSelect(item, groupPosition, v);
            });

        }
    }

    /**
     * Resets both flags without redrawing, so rows keep showing check marks until the adapter is
     * next refreshed.
     */
    public void exitSelectMode() {
        selectMode = false;
        allSelected = false;
    }

    public void setSelectMode(boolean b) {
        this.selectMode = b;
        notifyDataSetChanged();
    }

    public void setOnSelectionChangedListener(NearestExpandlAdapter.OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public List<DateGroup> getData() {
        return data;
    }

    public void updateItem(int position, FileBean item) {
        notifyItemChanged(position, item);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
