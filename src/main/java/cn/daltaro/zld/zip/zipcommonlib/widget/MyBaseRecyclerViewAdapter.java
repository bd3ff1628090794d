/*
 * Flattens a list of DateGroup entries into one adapter list: each group's ExpandableItem row is
 * followed by its children while it is expanded, and an optional footer row comes after the last
 * item. rebuildItems fills items and childItems from groups. getItemViewType and
 * onCreateViewHolder map each row to the subclass's group, child or footer view. onBindViewHolder
 * resolves each row's group and child index, calls the abstract bind methods and wires the click
 * listeners. Group clicks expand or collapse by inserting or removing children in items and
 * notifying the affected ranges.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenravio.zipfile.compress.DateGroup;
import cn.zenravio.zipfile.compress.ExpandableItem;
import cn.zenravio.zipfile.compress.ItemClickHelper;
import cn.zenravio.zipfile.compress.ListUtils;

import drawthink.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    public static final String TAG = BaseRecyclerViewAdapter.class.getSimpleName();
    /**
     * Raw list mixing ExpandableItem group rows and child objects in display order. The footer is
     * not stored here; it is the extra position items.size().
     */
    public List items = new ArrayList();
    public Context context;
    public List<DateGroup> groups;
    /**
     * One child list per group, in the same order as groups, used to map a row back to its group
     * and child index.
     */
    public List<List<S>> childItems;
    public boolean expandable;
    public ItemClickHelper.ItemClickListener onItemClickListener;
    public ItemClickHelper.ItemLongClickListener onItemLongClickListener;
    public View footerView;

    /**
     * rebuildItems runs right away, so groups must be non-null here.
     */
    public MyBaseRecyclerViewAdapter(Context context, List<DateGroup> groups) {
        this.context = context;
        this.groups = groups;
        rebuildItems();
        notifyDataSetChanged();
    }

    public void addFooterView(View footerView) {
        this.footerView = footerView;
        // getItemCount already counts the footer once the field is set, so the last position is
        // the footer's row.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Returning true inserts children right below the clicked group. A subclass returning false
     * makes expandGroup collapse every other open group first, so only one stays open.
     */
    public boolean isNestedInsertEnabled() {
        return true;
    }

    //根据父列表id获取子列表id
    public final int getChildPosition(int groupIndex, int itemPosition) {
        // indexOf compares with equals and reports the first match, or -1 if the object is absent.
        // A bad groupIndex, including -1 from getGroupIndex, is caught and gives 0.
        Object object = items.get(itemPosition);

        try {
            return childItems.get(groupIndex).indexOf(object);
        } catch (IndexOutOfBoundsException e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * Returns the group's position when it collapsed. It returns -1 when the row is not an
     * expanded group or the group has no children.
     */
    public final int collapseGroup(int groupPosition) {
        Object object = items.get(groupPosition);
        if (object == null) {
            return -1;
        }

        if (!(object instanceof ExpandableItem)) {
            return -1;
        }

        ExpandableItem thisGroup = (ExpandableItem) object;
        if (!thisGroup.isExpanded()) {
            return -1;
        }

        int preSize = items.size();
        if (thisGroup.hasChildren()) {
            List list = thisGroup.getChildList();

            thisGroup.toggleExpand();

            // removeAll matches by equals across the whole list, and the range notification
            // assumes those children sat directly after the group.
            items.removeAll(list);
            notifyItemRangeRemoved(groupPosition + 1, list.size());

            // Rows after the removed block shift, so they are rebound with new position-based
            // listeners. Example: a group at 2 with 3 children in a 10-row list removes rows 3..5,
            // then marks 7 rows from 3 as changed.
            notifyItemRangeChanged(groupPosition + 1, preSize - (groupPosition + 1));
            return groupPosition;
        }

        return -1;
    }

    public final void expandGroup(int groupPosition) {
        Object object = items.get(groupPosition);

        if (object == null) {
            return;
        }

        if (!(object instanceof ExpandableItem)) {
            return;
        }

        ExpandableItem thisGroup = (ExpandableItem) object;
        if (thisGroup.isExpanded()) {
            return;
        }

        // Collapsing groups above the target shifts its row, which is why that branch below looks
        // the position up again with indexOf.
        if (!isNestedInsertEnabled()) {
            int collapseItemPosition;
            for (int i = 0; i < items.size(); i++) {
                if (i != groupPosition) {
                    collapseItemPosition = collapseGroup(i);
                    //折叠其他组获取位置 为了在插入的时候位置
                    if (collapseItemPosition != -1) {
                        groupPosition = collapseItemPosition;
                    }
                }
            }
        }

        if (thisGroup.hasChildren()) {
            List list = thisGroup.getChildList();

            thisGroup.toggleExpand();

            if (isNestedInsertEnabled()) {
                // Example: a group at 4 with 2 children puts them at 5 and 6, then rebinds every
                // row from 5 to the end.
                items.addAll(groupPosition + 1, list);
                notifyItemRangeInserted(groupPosition + 1, list.size());
                notifyItemRangeChanged(groupPosition + 1, items.size() - (groupPosition + 1));

            } else {
                int itemPosition = items.indexOf(object);
                items.addAll(itemPosition + 1, list);
                notifyItemRangeInserted(itemPosition + 1, list.size());
                notifyItemRangeChanged(itemPosition + 1, items.size() - (itemPosition + 1));
            }
        }
    }

    //根据点击item id获取父列表id
    public final int getGroupIndex(int itemPosition) {
        // A group row is matched against groups by equals. Any other row is searched for in
        // childItems, giving the first group whose list contains it, or -1 if none does.
        Object object = items.get(itemPosition);

        if (object instanceof ExpandableItem) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getGroupItem().equals(object)) {
                    return i;
                }
            }
        }

        for (int i = 0; i < childItems.size(); i++) {
            if (childItems.get(i).contains(object)) {
                return i;
            }
        }
        return -1;
    }

    public void refreshItems() {
        notifyDataSetChanged();
        rebuildItems();
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }


    public abstract VH onCreateViewHolder(Context context, View itemView, int viewType);

    public abstract View createChildView(ViewGroup parent);

    public abstract View createGroupView(ViewGroup parent);

    public abstract void bindGroupViewHolder(VH holder, int groupIndex, int itemPosition, T t);

    public abstract void bindChildViewHolder(VH holder, int groupIndex, int childIndex, int itemPosition, S s);

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // The footer row has no item and its view is the one passed to addFooterView, so nothing
        // is bound.
        if (footerView != null) {
            if (position == items.size()) {
                return;
            }
        }
        final Object item = items.get(position);
        final int groupPosition = getGroupIndex(position);
        final int childPosition = getChildPosition(groupPosition, position);

        // Listeners capture this bind's position. The range-changed notifications after expand or
        // collapse rebind shifted rows, keeping these captured values in step.
        if (item != null && item instanceof ExpandableItem) {
            int groupIndex = groupPosition;
            int itemPosition = position;
            bindGroupViewHolder(holder, groupIndex, itemPosition, (T) ((ExpandableItem) item).getData());

            holder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click item callback
                    if (onItemClickListener != null) {
                        onItemClickListener.onGroupItemClick(position, groupPosition, holder.groupView);
                    }

                    // handle for group items click, to expand or collapse
                    if (isExpandable()) {
                        // The expanded state is read at click time, so repeated clicks toggle the
                        // group.
                        if (item instanceof ExpandableItem && ((ExpandableItem) item).isExpanded()) {
                            collapseGroup(position);
                        } else {
                            expandGroup(position);
                        }
                    }
                }
            });

            holder.groupView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onGroupItemLongClick(position, groupPosition, holder.groupView);
                    }
                    return true;
                }
            });
        } else {
            int groupIndex = groupPosition;
            int childIndex = childPosition;
            int itemPosition = position;
            bindChildViewHolder(holder, groupIndex, childIndex, itemPosition, (S) item);

            holder.childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onChildItemClick(position, groupIndex, childIndex, holder.childView);
                    }
                }
            });

            holder.childView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        // The group index is recomputed at long-click time, while the child index
                        // is the one found at bind time.
                        int groupIndex = getGroupIndex(position);
                        onItemLongClickListener.onChildItemLongClick(position, groupIndex, childPosition, holder.childView);
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType. For type 3, the footer view instance itself becomes the
        // holder's view.
        View itemView = null;
        // 1: 组, 2: 子项, 3: 底部
        switch (viewType) {
            case 1:
                itemView = createGroupView(parent);
                break;
            case 2:
                itemView = createChildView(parent);
                break;
            case 3:
                itemView = footerView;
                break;
        }
        return onCreateViewHolder(context, itemView, viewType);
    }

    public void setGroups(List<DateGroup> groups) {
        this.groups = groups;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * items is cleared in place, and childItems gets one entry per group, in group order. The loop
     * returns at the first group whose item is not an ExpandableItem, leaving it and every later
     * group out.
     */
    public final void rebuildItems() {
        if (items != null)
            items.clear();
        if (childItems == null)
            childItems = new ArrayList<>();
        childItems.clear();

        for (int i = 0; i < groups.size(); i++) {
            if (!(groups.get(i).getGroupItem() instanceof ExpandableItem)) {
                return;
            }
            ExpandableItem group = (ExpandableItem) groups.get(i).getGroupItem();
            childItems.add(i, group.getChildList());
            items.add(group);
            //只添加已展开组的子项
            if (group.hasChildren() && group.isExpanded()) {
                items.addAll(group.getChildList());
            }
        }
    }


    @Override
    public int getItemCount() {
        // When ListUtils.isEmpty reports items empty, the count is 0 even if a footer is set.
        if (ListUtils.isEmpty(items))
            return 0;
        else {
            if (footerView != null) {
                return items.size() + 1;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position items.size() is one past the last item, which exists only while a footer is
        // set.
        if (footerView != null) {
            if (position == items.size()) {
                return 3;
            }
        }
        if (items.get(position) instanceof ExpandableItem)
            return 1;
        else
            return 2;
    }

    public void setOnItemClickListener(ItemClickHelper.ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(ItemClickHelper.ItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
