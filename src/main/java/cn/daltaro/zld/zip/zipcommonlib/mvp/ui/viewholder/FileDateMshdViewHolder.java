/*
 * Holds references to the views of one row in an expandable grouped list. Each view is looked up
 * once, in the constructor, so binding code can set them without searching again. The same holder
 * class is used for both date header rows and file rows. The two overrides report the ids of the
 * child picture container and the group date container to the base class.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenravio.zipfile.compress.R;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

public class FileDateMshdViewHolder extends BaseViewHolder {

    public TextView dateView;
    public TextView fileNameView;
    public TextView fileSizeView;
    public TextView fileTimeView;
    public ImageView fileIconView;
    public ImageView playView;
    public ImageView selectView;
    public ImageView folderRightView;
    public ImageView showView;
    public TextView selectAllView;

    /**
     * Instantiates a new file date view holder.
     *
     * @param context the context
     * @param itemView    the item view
     * @param viewType    the view type
     */

    public FileDateMshdViewHolder(Context context, View itemView, int viewType) {
        super(context, itemView, viewType);
        // findViewById returns null when the inflated layout lacks an id, so each field is null
        // unless its view exists in this row's layout. Callers must null-check fields for views
        // that row type may not have.
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_info1);
        fileTimeView = (TextView) itemView.findViewById(R.id.tv_file_time);
        fileIconView = (ImageView) itemView.findViewById(R.id.iv_fileIcon);
        playView = (ImageView) itemView.findViewById(R.id.iv_play);
        selectView = (ImageView) itemView.findViewById(R.id.iv_file_selec);
        folderRightView = (ImageView) itemView.findViewById(R.id.iv_folder_right);
        showView = (ImageView) itemView.findViewById(R.id.iv_show);
        selectAllView = (TextView) itemView.findViewById(R.id.tv_allselec);
    }

    // Id of the picture container
    @Override
    public int getChildViewResId() {
        return R.id.fl_pic;
    }

    // Id of the date header container
    @Override
    public int getGroupViewResId() {
        return R.id.ll_container_date;
    }

}
