// Stands in for JustBar's BarItem, one item of the bar.
package com.irozon.justbar;

import android.content.Context;
import android.widget.LinearLayout;

public class BarItem extends LinearLayout {
    public BarItem(Context context) {
        super(context);
    }
}
