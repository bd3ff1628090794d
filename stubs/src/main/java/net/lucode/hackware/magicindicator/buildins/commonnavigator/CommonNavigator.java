// Stands in for MagicIndicator 1.7's CommonNavigator: a row of tab titles with an indicator drawn
// over them, both made by the adapter (the app's DataSourceAdapter, MagicIndicator's
// CommonNavigatorAdapter), and kept in step with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

import java.util.ArrayList;
import java.util.List;

import cn.zenravio.zipfile.compress.DataSourceAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import cn.zenravio.zipfile.compress.PageChangeListener;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Rebuilds everything in init() whenever the adapter is set, reports a change, or the navigator is
 * attached: all views are dropped, titles are laid out in a row, and the indicator is placed in a
 * layer under them. In adjust mode the titles share the width by the adapter's page weights;
 * otherwise they sit in a horizontal scroll view. After each layout of the titles, their bounds go
 * to the indicator and the selected title is scrolled to scrollPivotX of the width. Pager
 * callbacks are passed on to the titles and then to the indicator.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private DataSourceAdapter adapter;
    private LinearLayout titleContainer;
    private LinearLayout indicatorContainer;
    private HorizontalScrollView scrollView;
    private PageChangeListener indicator;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int currentIndex;
    private final List<PositionData> pages = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(DataSourceAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        init();
    }

    public DataSourceAdapter getAdapter() {
        return adapter;
    }

    /** true: the titles share the width (no scrolling); false: they scroll horizontally. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** Where in the view the selected title is scrolled to, 0 (left) to 1 (right). */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    private void init() {
        removeAllViews();
        titleContainer = new LinearLayout(getContext());
        indicatorContainer = new LinearLayout(getContext());
        FrameLayout content = new FrameLayout(getContext());
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView item = adapter.createItem(getContext(), i);
            if (!(item instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = adapter.getPageWidth(getContext(), i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) item, lp);
        }
        indicator = adapter.createView(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleContainer.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> providePages());
        currentIndex = Math.max(0, Math.min(currentIndex, count - 1));
        onPageSelected(currentIndex);
    }

    private void providePages() {
        pages.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData page = new PositionData();
            page.mLeft = v.getLeft();
            page.mTop = v.getTop();
            page.mRight = v.getRight();
            page.mBottom = v.getBottom();
            pages.add(page);
        }
        if (indicator != null) {
            indicator.onPagesLoaded(pages);
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        if (scrollView == null || currentIndex >= pages.size()) {
            return;
        }
        PositionData page = pages.get(currentIndex);
        scrollView.smoothScrollTo((int) (page.mLeft - (getWidth() - page.width()) * scrollPivotX), 0);
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        // Both calls here always pass leftToRight as true, whichever way the pager moves, unlike
        // MagicIndicator, which passes the direction of the scroll.
        if (position < count && position + 1 < count && positionOffset > 0f) {
            ((IPagerTitleView) titleContainer.getChildAt(position)).onLeave(position, count, positionOffset, true);
            ((IPagerTitleView) titleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        currentIndex = position;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView item = (IPagerTitleView) titleContainer.getChildAt(i);
            // Selecting without a scroll ends the transition as a scroll would.
            if (i == position) {
                item.onEnter(i, count, 1f, true);
                item.onSelected(i, count);
            } else {
                item.onLeave(i, count, 1f, true);
                item.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollToCurrent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
