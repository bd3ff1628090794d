/*
 * Answers click and long-click checks by forwarding to the delegate when one is set, otherwise by
 * testing the view against lastTouchPoint through ViewTouchUtils, with reverse passed to the
 * long-click test.
 */
package cn.zenravio.zipfile.compress;

import android.graphics.PointF;
import android.view.View;

public class ScrollCheckDelegate implements ViewClickCallback {
    public PointF lastTouchPoint;
    public ViewClickCallback delegate;
    public boolean reverse = true;

    @Override
    public boolean onClickView(View v) {
        return delegate != null ? delegate.onClickView(v) : ViewTouchUtils.canClickView(v,lastTouchPoint);
    }

    @Override
    public boolean onLongClickView(View v) {
        return delegate!= null?delegate.onLongClickView(v):ViewTouchUtils.canLongClickView(v,lastTouchPoint,reverse);
    }
}
