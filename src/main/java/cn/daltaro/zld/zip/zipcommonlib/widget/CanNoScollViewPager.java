/*
 * A ViewPager whose swipe paging can be switched off. While noScroll is true, both touch handlers
 * return false, so the pager neither intercepts drags from its children nor consumes touches
 * itself. Page changes made from code are not affected by the flag.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanNoScollViewPager extends ViewPager {
    public boolean noScroll = false;

    public CanNoScollViewPager(Context context) {
        super(context);
    }

    public CanNoScollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);

    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
