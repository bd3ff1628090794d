// Stands in for XRecyclerView's XRecyclerView (a RecyclerView with pull refresh; only built, never
// used here).
package com.zhouyou.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {
    public XRecyclerView(Context context) {
        super(context);
    }
}
