/*
 * Row holder for an expandable list whose rows show a date header or a file entry with icon, name,
 * info and time. The constructor looks up every subview once, and the two overrides give the
 * container ids for the date area and the picture area.
 */
package cn.zenravio.zipfile.compress.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.R;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

public class FileDateYzmViewHolder extends BaseViewHolder {

    public TextView tvDate;
    public ImageView ivFileSelec;
    public ImageView ivPlay;
    public ImageView ivFileIcon;
    public TextView tvFileName;
    public TextView tvFileInfo1;
    public TextView tvFileTime;
    public ImageView ivFolderRight;
    public ImageView ivShow;
    public TextView tvAllSelec;


    /**
     * groupViewType is only passed on to the base holder; this class does not read it.
     */
    public FileDateYzmViewHolder(Context context, View itemView, int groupViewType) {
        super(context, itemView, groupViewType);
        // findViewById returns null for any id the inflated item layout lacks, so a row using only
        // one area leaves the other area's fields null.
        tvDate = itemView.findViewById(R.id.tv_date);
        tvFileName = itemView.findViewById(R.id.tv_file_name);
        tvFileInfo1 = itemView.findViewById(R.id.tv_file_info1);
        tvFileTime = itemView.findViewById(R.id.tv_file_time);
        ivFileIcon = itemView.findViewById(R.id.iv_fileIcon);
        ivPlay = itemView.findViewById(R.id.iv_play);
        ivFileSelec = itemView.findViewById(R.id.iv_file_selec);
        ivFolderRight = itemView.findViewById(R.id.iv_folder_right);
        ivShow = itemView.findViewById(R.id.iv_show);
        tvAllSelec = itemView.findViewById(R.id.tv_allselec);
    }

    /**
     * 获取日期区域容器的id
     */
    @Override
    public int getGroupViewResId() {
        return R.id.ll_container_date;
    }

    /**
     * 获取图像所在区域容器的id
     */
    @Override
    public int getChildViewResId() {
        return R.id.fl_pic;
    }

}
