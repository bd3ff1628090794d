// Stands in for TitleBar's CommonTitleBar, a title bar layout.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CommonTitleBar extends RelativeLayout {
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
