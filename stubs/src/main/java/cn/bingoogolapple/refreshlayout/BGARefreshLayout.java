// Stands in for BGA-Refresh-Layout's BGARefreshLayout: a vertical layout whose content the refresh
// footer can scroll.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {
    public BGARefreshLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Scrolls the layout's content by the given distance in px. */
    public void scrollRefreshLayout(float scrollY) {
        scrollBy(0, (int) -scrollY);
    }
}
