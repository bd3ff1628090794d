/*
 * Decides during each RecyclerView draw pass which adapter position of one chosen view type is
 * pinned at the top. onDraw attaches to the current adapter and registers an observer that resets
 * the head container on any data change. It then takes the first visible position and walks back
 * to the nearest item of the sticky type. It passes that position to StickyHeadContainer and
 * reports to a StickyChangeListener either a shown state with a vertical offset or a hidden state.
 * headerPosition and firstVisiblePosition carry state between these steps and are refreshed on
 * every draw.
 */
package cn.daltaro.zld.zip.zipcommonlib.widget.stickyitemdecoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenravio.zipfile.compress.StickyChangeListener;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    public StickyHeadContainer headContainer;
    public StickyChangeListener onStickyChangeListener;
    /**
     * Scratch array for staggered layouts, reallocated to the span count on each lookup and filled
     * with every span's first position.
     */
    public int[] spanPositions;
    /**
     * Position of the pinned item, set to NO_POSITION when the adapter changes.
     * updateStickyPosition only overwrites it with non-negative results.
     */
    public int headerPosition;
    public int firstVisiblePosition;
    public RecyclerView.Adapter adapter;

    public boolean stickyEnabled = true;

    public int stickyViewType;

    public StickyItemDecoration(StickyHeadContainer headContainer, int stickyViewType) {
        this.headContainer = headContainer;
        this.stickyViewType = stickyViewType;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so both branches give the same answer. For
     * staggered layouts the smallest span value wins: spans reporting 4, 2 and 7 give 2, and a
     * span reporting -1 gives -1. Other layout managers give 0.
     */
    public final int getFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            //grid布局
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            //linear布局
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //瀑布布局
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(spanPositions);
            int min = Integer.MAX_VALUE;
            for (int value : spanPositions) {
                min = Math.min(value, min);
            }
            return min;
        }
        return 0;
    }

    /**
     * 获取第一个完全可见的item的position
     */
    public final int getFirstCompletelyVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            //grid布局
            return ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            //linear布局
            return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //瀑布布局
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            spanPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(spanPositions);
            int min = Integer.MAX_VALUE;
            for (int value : spanPositions) {
                min = Math.min(value, min);
            }
            return min;
        }
        return 0;
    }


    /**
     * 绑定adapter
     */
    public final void bindAdapter(RecyclerView parent) {
        RecyclerView.Adapter tempAdapter = parent.getAdapter();
        // Runs on every draw but acts only when the RecyclerView holds a different adapter
        // instance. Resetting headerPosition keeps a position from the previous adapter from being
        // shown.
        if (adapter != tempAdapter) {
            adapter = tempAdapter;
            headerPosition = RecyclerView.NO_POSITION;
            if (adapter == null) {
                return;
            }
            // Every change kind, including payload updates and moves, goes to refreshHead(), which
            // resets the head container.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshHead();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    refreshHead();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    refreshHead();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    refreshHead();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    refreshHead();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refreshHead();
                }
            });
        }
    }

    /**
     * 更新粘性头的位置
     */
    public final void updateStickyPosition(RecyclerView parent) {
        firstVisiblePosition = getFirstVisiblePosition(parent.getLayoutManager());
        int headerPosition = findHeaderPosition(firstVisiblePosition);
        // Example: with item 0 not of the sticky type and first visible 0, findHeaderPosition
        // returns NO_POSITION. The previous headerPosition is then kept, and onDraw's check that
        // firstVisiblePosition is at least headerPosition decides whether anything shows.
        if (headerPosition >= 0 && this.headerPosition != headerPosition) {
            //固定的头发生变化时，记录新的位置
            this.headerPosition = headerPosition;
        }
    }

    /**
     * 是否开启粘性头
     */
    public void setStickyEnabled(boolean stickyEnabled) {
        this.stickyEnabled = stickyEnabled;
        if (!stickyEnabled) {
            // Only hides the container. Passing true changes the flag and nothing else here.
            headContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 从指定位置往回找，直到找到指定类型的位置才返回
     */
    public final int findHeaderPosition(int position) {
        // Linear backward scan. With sticky items at 0 and 5 and position 8, it checks 8, 7, 6 and
        // 5 and returns 5. A negative start skips the loop and returns NO_POSITION.
        for (int i = position; i >= 0; i--) {
            if (isStickyViewType(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * 判断是否是头部
     */
    public final boolean isStickyHeader(RecyclerView parent, View view) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        return isStickyViewType(adapter.getItemViewType(position));
    }

    public final boolean isStickyViewType(int type) {
        return stickyViewType == type;
    }

    /**
     * 刷新一下粘性头容器
     */
    public final void refreshHead() {
        headContainer.reset();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        bindAdapter(parent);
        if (adapter == null) {
            return;
        }
        updateStickyPosition(parent);
        // Shows the header only once the list has scrolled to or past it. The probe below takes
        // the child under the horizontal center, just past the pinned header's bottom edge, which
        // is the item that may push into it.
        if (stickyEnabled && firstVisiblePosition >= headerPosition && headerPosition != RecyclerView.NO_POSITION) {
            //这里获取吸顶头下方的View，主要获取他的偏移量
            View stickyView = parent.findChildViewUnder(c.getWidth() / 2, headContainer.getChildHeight() + 0.01f);
            headContainer.onDataChange(headerPosition);
            //某个header与吸顶header重叠了
            int stickyTranslateY = 0;
            // Example: with a header height of 100 and the next sticky item's top at 60, the
            // offset is -40, so the pinned header moves up 40 pixels. When that top is 0 or less,
            // or a non-sticky item lies under the probe, the offset stays 0.
            if (isStickyHeader(parent, stickyView) && stickyView.getTop() > 0) {
                stickyTranslateY = stickyView.getTop() - headContainer.getChildHeight();
            }
            // The listener is optional. Without it the decoration still updates the container's
            // data position.
            if (onStickyChangeListener != null) {
                onStickyChangeListener.onStickyShown(stickyTranslateY);
            }
        } else {
            if (onStickyChangeListener != null) {
                onStickyChangeListener.onStickyHidden();
            }
        }
    }

    public void setOnStickyChangeListener(StickyChangeListener onStickyChangeListener) {
        this.onStickyChangeListener = onStickyChangeListener;
    }

}
