// Stands in for MZBannerView: a banner view; start() marks it turning (it has no pages here).
package com.zhouwei.mzbanner;

import android.content.Context;
import android.widget.RelativeLayout;

public class MZBannerView<T> extends RelativeLayout {
    private boolean started;

    public MZBannerView(Context context) {
        super(context);
    }

    public void start() {
        started = true;
    }
}
