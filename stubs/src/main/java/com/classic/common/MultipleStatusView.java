// Stands in for MultipleStatusView: a layout that shows its content or a status; showError()
// records the error status (there is no error view here).
package com.classic.common;

import android.content.Context;
import android.widget.RelativeLayout;

public class MultipleStatusView extends RelativeLayout {
    public static final int STATUS_CONTENT = 0x00;
    public static final int STATUS_ERROR = 0x03;

    private int viewStatus = STATUS_CONTENT;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public void showError() {
        viewStatus = STATUS_ERROR;
    }
}
