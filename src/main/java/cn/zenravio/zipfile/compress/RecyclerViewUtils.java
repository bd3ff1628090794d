/*
 * Makes the items of one view type span the whole row in a RecyclerView. A GridLayoutManager gets
 * a wrapping span lookup, and a staggered grid gets a full-span flag on each view holder. Other
 * layout managers are left untouched.
 */
package cn.zenravio.zipfile.compress;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtils {

    /**
     * The existing lookup is captured before it is replaced. Other view types keep their old span
     * sizes, or 1 if there was no lookup. Example: with a span count of 3, items of the given view
     * type report a span of 3. This must be called again after the layout manager is swapped.
     */
    public static void applyGridFullSpan(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int viewType) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == viewType) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * This has to run for each bound holder, since it reads the holder's current layout position.
     * It also clears full span for other view types, so recycled holders do not keep a stale flag.
     */
    public static void applyStaggeredFullSpan(final RecyclerView.ViewHolder viewHolder, final RecyclerView.Adapter adapter, final int viewType) {
        final ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            final StaggeredGridLayoutManager.LayoutParams staggeredLglp = (StaggeredGridLayoutManager.LayoutParams) lp;
            staggeredLglp.setFullSpan(adapter.getItemViewType(viewHolder.getLayoutPosition()) == viewType);
        }
    }
}
