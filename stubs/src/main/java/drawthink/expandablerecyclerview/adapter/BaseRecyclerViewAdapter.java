// Stands in for ExpandableRecyclerView's BaseRecyclerViewAdapter (the app only takes its class name
// as a log tag).
package drawthink.expandablerecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import drawthink.expandablerecyclerview.holder.BaseViewHolder;

public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
}
