// Stands in for JustBar's OnBarItemClickListener.
package com.irozon.justbar.interfaces;

import com.irozon.justbar.BarItem;

public interface OnBarItemClickListener {
    void onBarItemClick(BarItem barItem, int position);
}
