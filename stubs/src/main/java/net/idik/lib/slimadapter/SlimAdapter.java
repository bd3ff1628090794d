// Stands in for SlimAdapter 2.x: a RecyclerView adapter; create() makes an empty one.
package net.idik.lib.slimadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Always reports zero items, so RecyclerView never creates or binds a row from it.
 */
public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
