package cn.zenravio.zipfile.compress;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDragListener
{
    /**
     * Start and end report one position, while moving reports both the source and target holders.
     */
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);
    /**
     * @param viewHolder 正拖拽的item
     * @param from 起始移动位
     * @param target 目标item
     * @param to 拖动过程中的移动位
     */
    public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to);

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
