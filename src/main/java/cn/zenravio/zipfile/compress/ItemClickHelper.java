package cn.zenravio.zipfile.compress;

import android.view.View;

/**
 * Click and long-click callbacks of the expandable lists: a group row, or a child of a group.
 * position is the row in the flat list.
 */
public class ItemClickHelper {

    public interface ItemClickListener {
        void onGroupItemClick(int position, int groupPosition, View view);

        /**
         * childPosition counts within its group. Group events carry no child index.
         */
        void onChildItemClick(int position, int groupPosition, int childPosition, View view);
    }

    public interface ItemLongClickListener {
        void onGroupItemLongClick(int position, int groupPosition, View view);

        void onChildItemLongClick(int position, int groupPosition, int childPosition, View view);
    }
}
