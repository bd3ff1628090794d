/*
 * Breadcrumb adapter for the current folder path that highlights the last crumb with the selected
 * text color. addPath and removeLastPath edit pathList and redraw every row, so the highlight
 * moves to the new last crumb. removePath drops one crumb using a single-row removal notification.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cn.zenravio.zipfile.compress.PathItem;
import cn.zenravio.zipfile.compress.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FileManagerPathAdapter extends BaseQuickAdapter<PathItem, BaseViewHolder> {
    /**
     * The same list instance the constructor hands to super; removeLastPath indexes it with
     * getItemCount, so the two must stay the same size.
     */
    public List<PathItem> pathList;
    public  FileManagerPathAdapter(int layoutResId,@NonNull List<PathItem> pathlist){
        super(layoutResId,pathlist);
        this.pathList=pathlist;
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, PathItem item) {
        helper.setText(R.id.title_Name,item.getName());
        if (helper.getAdapterPosition()==getData().size()-1){
            helper.setTextColorRes(R.id.title_Name,R.color.text_main_selec);
        }else {
            helper.setTextColorRes(R.id.title_Name,R.color.text_main);
        }
    }
    public void addPath(PathItem item){
        pathList.add(item);
        notifyDataSetChanged();
    }
    public void removePath(int position){
        pathList.remove(position);
        notifyItemRemoved(position);
    }
    public void removeLastPath(){
        if (pathList==null){
            return;
        }
        int position=getItemCount()-1;
        pathList.remove(position);
        notifyDataSetChanged();
    }
}
