// Stands in for JustBar's JustBar: a row of BarItems that reports clicks on them.
package com.irozon.justbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.irozon.justbar.interfaces.OnBarItemClickListener;

public class JustBar extends LinearLayout {
    private OnBarItemClickListener listener;

    public JustBar(Context context) {
        super(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BarItem) {
            child.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBarItemClick((BarItem) v, indexOfChild(v));
                }
            });
        }
    }

    public void setOnBarItemClickListener(OnBarItemClickListener listener) {
        this.listener = listener;
    }
}
