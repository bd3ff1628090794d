// Stands in for XBanner's XBanner: a banner view; startAutoPlay() marks it playing (it has no pages
// here).
package com.stx.xhb.androidx;

import android.content.Context;
import android.widget.RelativeLayout;

public class XBanner extends RelativeLayout {
    private boolean autoPlaying;

    public XBanner(Context context) {
        super(context);
    }

    public void startAutoPlay() {
        autoPlaying = true;
    }
}
